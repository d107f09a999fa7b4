/*
 * Wraps every layout passed to setContentView in the drawer shell, then links the drawer to the
 * action bar through an ActionBarDrawerToggle.
 */
package soldevex.base;

import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ui.DrawerMenu;
import livechat.LiveChatController;
import soldevex.kafe.R;

/**
 * A screen inside the side drawer: its layout goes into the drawer's content, the drawer holds
 * the DrawerMenu, and the action bar's button opens it.
 */
public abstract class BaseDrawerActivity extends BaseActivity {
    public LiveChatController livechatController;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * The drawer item of this screen, shown coloured.
     */
    protected abstract int getDrawerMenuId();

    @Override
    public void setContentView(int layoutResID) {
        // The shell is inflated without a parent and the screen's layout is attached inside
        // drawer_content, so the shell becomes the window's whole content.
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_drawer, null);
        ViewGroup content = drawerLayout.findViewById(R.id.drawer_content);
        getLayoutInflater().inflate(layoutResID, content, true);
        super.setContentView(drawerLayout);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // syncState runs after the listener is added, so the action bar icon matches the drawer's
        // current state.
        drawerToggle.syncState();
        new DrawerMenu(this, getDrawerMenuId());
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button first; drawerToggle is set only in
        // setContentView(int), which must run before the menu is used.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
