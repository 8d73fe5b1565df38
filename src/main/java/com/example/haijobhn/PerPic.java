/*
 * Opens the shared web window on a fixed personal avatar upload page.
 */
package com.example.haijobhn;

// 个人头像
public class PerPic extends HomeActivity {

    @Override
    protected String getUrl() {
        return "https://m.jobportal.example/hainanapp/per_pic.asp";
    }
}
