/*
 * Shows one of four page fragments in nav_host_fragment, chosen by the selected bottom tab. Each
 * selection creates a new fragment, so its page reloads. The home fragment is added only on first
 * creation, because after a restore the fragment manager brings back the one shown last.
 */
package com.example.haijobhn;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.example.haijobhn.ui.dashboard.DashboardFragment;
import com.example.haijobhn.ui.home.HomeFragment;
import com.example.haijobhn.ui.notifications.NotificationsFragment;
import com.example.haijobhn.ui.wode.WodeFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        // 每个底部标签显示对应的页面
        navView.setOnNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.navigation_dashboard) {
                showFragment(new DashboardFragment());
            } else if (id == R.id.navigation_notifications) {
                showFragment(new NotificationsFragment());
            } else if (id == R.id.navigation_wode) {
                showFragment(new WodeFragment());
            } else {
                // Any other id, including navigation_home, shows the home page.
                showFragment(new HomeFragment());
            }
            // Returning true lets the tapped item show as selected.
            return true;
        });
        // Skipped on restore so a fresh home page doesn't replace the restored fragment.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    /**
     * replace removes the fragment already in the container, so only one page lives there at a
     * time.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.nav_host_fragment, fragment)
                .commit();
    }
}
