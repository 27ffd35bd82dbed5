/*
 * Base activity for screens with a side drawer. onCreate builds the toolbar, the drawer toggle,
 * the user header and the item list, then calls the subclass hooks onUserInformation and onInt.
 * The subclass must register the NavigationListener and the adapter inside onInt, because onCreate
 * uses both right after it returns. Item clicks, the header photo and the footer all go to that
 * listener, with R.id.container as the place for the chosen content. The selected item index lives
 * in mCurrentPosition, is saved with the instance state and is passed to the listener whenever the
 * options menu is prepared.
 */
package br.talnovik.vendas;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import br.talnovik.vendas.adapter.NavigationAdapter;
import br.talnovik.vendas.adapter.NavigationItemAdapter;
import br.talnovik.vendas.interfaces.NavigationListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tela com menu lateral: cabeçalho com o usuário, itens (os cabeçalhos de seção não são
 * clicáveis), rodapé e o conteúdo em R.id.container. As ações vão para o NavigationListener.
 */
public abstract class Navigation extends AppCompatActivity {

    /**
     * Bundle key that keeps mCurrentPosition across recreation.
     */
    private static final String CURRENT_POSITION = "CURRENT_POSITION";

    /**
     * Header views are public so the subclass can fill them in from onUserInformation.
     */
    public TextView mUserName;
    public TextView mUserEmail;
    public ImageView mUserPhoto;
    public ImageView mUserBackground;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private View mRelativeDrawer;
    private ListView mList;
    private NavigationAdapter mNavigationAdapter;
    private NavigationListener mNavigationListener;
    /**
     * Index into the adapter's items, not the ListView row, since the header takes row 0.
     */
    private int mCurrentPosition = 0;

    /**
     * Called right after the header views are bound, so the subclass can set name, email and
     * pictures.
     */
    public abstract void onUserInformation();

    /**
     * Runs before the listener or adapter are used, so it must call setNavigationListener and
     * setNavigationAdapter, or the rest of onCreate hits a null reference.
     */
    public abstract void onInt(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_navigation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mRelativeDrawer = findViewById(R.id.relativeDrawer);
        mList = (ListView) findViewById(R.id.list);

        View header = getLayoutInflater().inflate(R.layout.navigation_header, mList, false);
        mUserName = (TextView) header.findViewById(R.id.userName);
        mUserEmail = (TextView) header.findViewById(R.id.userEmail);
        mUserPhoto = (ImageView) header.findViewById(R.id.userPhoto);
        mUserBackground = (ImageView) header.findViewById(R.id.userBackground);
        // The listener is read at tap time, so it may still be set later in onInt.
        mUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigationListener.onClickUserPhotoNavigation(v);
            }
        });
        // Added as a non-selectable header, so taps on it never reach the item click listener, but
        // it shifts every list row by one.
        mList.addHeaderView(header, null, false);
        onUserInformation();

        // Runs before the saved position is read, so a position restored from the bundle replaces
        // one set with setDefaultStartPositionNavigation.
        onInt(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentPosition = savedInstanceState.getInt(CURRENT_POSITION);
        }

        // Opening or closing the drawer invalidates the menu, so onPrepareOptionsMenu runs again
        // with the new drawer state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the ListView row into an item index; with the one header, row 3 becomes
                // item 2.
                int posicao = position - mList.getHeaderViewsCount();
                mCurrentPosition = posicao;
                setCheckedItemNavigation(posicao);
                mDrawerLayout.closeDrawer(mRelativeDrawer);
                mNavigationListener.onItemClickNavigation(posicao, R.id.container);
            }
        });

        // Only a fresh start asks the listener to load content; after recreation only the check
        // mark is restored.
        if (savedInstanceState == null) {
            mNavigationListener.onItemClickNavigation(mCurrentPosition, R.id.container);
        }
        setCheckedItemNavigation(mCurrentPosition);
    }

    /**
     * Clears all marks before setting the new one, so the previous item does not stay marked.
     */
    private void setCheckedItemNavigation(int posicao) {
        mNavigationAdapter.resetarCheck();
        mNavigationAdapter.setChecked(posicao, true);
    }

    public void setNavigationListener(NavigationListener navigationListener) {
        mNavigationListener = navigationListener;
    }

    /**
     * Only takes effect when called from onInt on a fresh start; a saved position replaces it.
     */
    public void setDefaultStartPositionNavigation(int position) {
        mCurrentPosition = position;
    }

    /**
     * Fills the footer from resource ids; tapping it closes the drawer before the listener reacts.
     */
    public void setFooterInformationDrawer(int title, int icon) {
        ((TextView) findViewById(R.id.titleFooter)).setText(title);
        ((ImageView) findViewById(R.id.iconFooter)).setImageResource(icon);
        findViewById(R.id.footerDrawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mRelativeDrawer);
                mNavigationListener.onClickFooterItemNavigation(v);
            }
        });
    }

    /**
     * @param headers posições que são cabeçalhos de seção (sem ícone e sem clique)
     * @param counters contador de cada posição; a que falta vale 0
     */
    public void setNavigationAdapter(List<String> names, List<Integer> icons, List<Integer> headers, SparseIntArray counters) {
        // names sets the count, so icons must have at least as many entries, or get throws.
        List<NavigationItemAdapter> items = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            // headers.contains(i) boxes i, so it matches Integer entries by value.
            items.add(new NavigationItemAdapter(names.get(i), icons.get(i), headers.contains(i), counters.get(i, 0)));
        }
        mNavigationAdapter = new NavigationAdapter(this, items, false, Arrays.asList(0, 0, 0, 0, 0));
        mList.setAdapter(mNavigationAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle icon with the drawer state after any restore done during onCreate.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration on so the toggle can update its drawable.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; other items fall
        // through.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The listener decides which menu items to show from the current item and whether the
        // drawer is open.
        mNavigationListener.onPrepareOptionsMenuNavigation(menu, mCurrentPosition, mDrawerLayout.isDrawerOpen(mRelativeDrawer));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_POSITION, mCurrentPosition);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer instead of leaving the screen.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(mRelativeDrawer);
        } else {
            super.onBackPressed();
        }
    }
}
