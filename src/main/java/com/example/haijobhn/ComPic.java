/*
 * Opens the shared web window on a fixed company photo upload page.
 */
package com.example.haijobhn;

// 单位照片
public class ComPic extends HomeActivity {

    @Override
    protected String getUrl() {
        return "https://m.jobportal.example/hainanapp/com_pic.asp";
    }
}
