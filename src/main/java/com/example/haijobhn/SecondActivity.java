/*
 * Reuses HomeActivity unchanged, as a separate window class loading the "wz" address.
 */
package com.example.haijobhn;

public class SecondActivity extends HomeActivity {
}
