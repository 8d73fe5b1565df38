/*
 * Opens the shared web window on a fixed licence upload page, ignoring any intent address.
 */
package com.example.haijobhn;

// 资质认证
public class ComLicenceActivity extends HomeActivity {

    @Override
    protected String getUrl() {
        return "https://m.jobportal.example/hainanapp/com_licence.asp";
    }
}
