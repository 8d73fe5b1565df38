/*
 * Builds short toasts whose view is a rounded, padded text label on a solid background colour.
 * Each public method only picks the colour and hands off to show.
 */
package com.example.haijobhn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

// 四种提示：成功绿色、警告橙色、错误红色、信息蓝色
public class CustomToast {

    public static void showSuccess(Context context, String message) {
        show(context, message, 0xFF66BB6A);
    }

    public static void showWarning(Context context, String message) {
        show(context, message, 0xFFFFA726);
    }

    public static void showError(Context context, String message) {
        show(context, message, 0xFFEF5350);
    }

    public static void showInfo(Context context, String message) {
        show(context, message, 0xFF42A5F5);
    }

    private static void show(Context context, String message, int color) {
        // One padding unit is 12dp in pixels, for example 36 px at density 3.0. It is also the
        // corner radius, and the text gets twice that on the left and right.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(padding);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.BLACK);
        text.setPadding(2 * padding, padding, 2 * padding, padding);
        text.setBackground(background);
        // A Toast made with the constructor has no view of its own, so setView must come before
        // show.
        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
