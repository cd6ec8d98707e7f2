/*
 * Hosts the app's screens under a bottom navigation bar, with a banner ad and an interstitial ad
 * kept loaded. init reads five company price lists and two warning flags from the launching
 * intent, shows the home fragment with the full lists, and gives the calculator and tracker
 * screens only the first four items of each list. Other screens replace home and are added to the
 * back stack, and onBackPressed pops the whole stack so home returns while fragment_selected and
 * the checked menu item stay in step. Two flags stored in shared preferences decide whether the
 * banner is loaded or hidden.
 */
package zenvovo.lion.game.studio.fuelsingapre;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    BottomNavigationView bottomNavigation;
    /**
     * 1 means the home fragment is showing; 2 to 5 match the other bottom navigation items.
     */
    int fragment_selected = 1;

    /**
     * Kept loaded for show_ads: it is requested in init and requested again after it closes or
     * fails to load.
     */
    InterstitialAd mInterstitialAd;
    AdView mAdView;

    Fragment curr_frag;

    Boolean firsttime = true;
    Fragment based_frag;

    /**
     * Tags for the home fragment and for any screen opened over it.
     */
    String base_TAG = "base";
    String other_TAG = "other";
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    int vip_status = 0;
    int remove_ads;
    /**
     * Chooses between the two ad unit IDs set in init.
     */
    Boolean testing_bool = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();

    }

    public void init(){
        mInterstitialAd = new InterstitialAd(this);
        if(testing_bool) {
            mInterstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        }else{
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        }
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A shown interstitial must be loaded again before it can be shown another time,
                // so a new request follows both a failed load and a close.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdClicked() {
            }
            @Override
            public void onAdLeftApplication() {
            }
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });


        // Either stored flag being non-zero hides the banner; both default to 0, so the banner
        // loads until one of them is set.
        SharedPreferences settings = getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        vip_status = settings.getInt("vip_status", 0);
        remove_ads = settings.getInt("remove_ads", 0);

        mAdView = findViewById(R.id.adView);
        if (vip_status== 0&&remove_ads==0) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else {
            mAdView.setVisibility(View.GONE);
        }

        // The launching intent must carry all five lists and the two warning flags under these
        // keys.
        Bundle bundle = getIntent().getExtras();
        ArrayList<PetrolPriceItem> caltex_list = bundle.getParcelableArrayList("caltex_list");
        ArrayList<PetrolPriceItem> spc_list = bundle.getParcelableArrayList("spc_list");
        ArrayList<PetrolPriceItem> shell_list = bundle.getParcelableArrayList("shell_list");
        ArrayList<PetrolPriceItem> esso_list = bundle.getParcelableArrayList("esso_list");
        ArrayList<PetrolPriceItem> sinopec_list = bundle.getParcelableArrayList("sinopec_list");
        Boolean esso_warning = bundle.getBoolean("esso_warning");
        Boolean sinopec_warning = bundle.getBoolean("sinopec_warning");

        ArrayList<PetrolPriceItem> caltex_price_top4 = new ArrayList<PetrolPriceItem>();
        ArrayList<PetrolPriceItem> spc_price_top4 = new ArrayList<PetrolPriceItem>();
        ArrayList<PetrolPriceItem> shell_price_top4 = new ArrayList<PetrolPriceItem>();
        ArrayList<PetrolPriceItem> esso_price_top4 = new ArrayList<PetrolPriceItem>();
        ArrayList<PetrolPriceItem> sinopec_price_top4 = new ArrayList<PetrolPriceItem>();

        // Each list needs at least four items: the first four, indices 0 to 3, go to the
        // calculator and tracker screens while home keeps the full lists.
        for(int i=0;i<4;i++){
            caltex_price_top4.add(caltex_list.get(i));
            spc_price_top4.add(spc_list.get(i));
            shell_price_top4.add(shell_list.get(i));
            esso_price_top4.add(esso_list .get(i));
            sinopec_price_top4.add(sinopec_list .get(i));
        }

        bottomNavigation = findViewById(R.id.bottom_navigation);
        BottomNavigationView.OnNavigationItemSelectedListener navigation_listener = new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        // Home is not opened as a new fragment: onBackPressed pops the stack back
                        // to the base fragment, and the pop is skipped when home is already
                        // showing.
                        if(fragment_selected!=1){
                            onBackPressed();
                            fragment_selected = 1;
                        }

                        return true;
                    case R.id.navigation_calculator:
                        fragment_selected = 2;
                        openFragment(CalculatorFragment.newInstance(caltex_price_top4,spc_price_top4,shell_price_top4,
                                esso_price_top4,sinopec_price_top4));
                        return true;
                    case R.id.navigation_nearby:
                        fragment_selected = 3;
                        openFragment(NearbyFragment.newInstance("",""));
                        return true;
                    case R.id.navigation_fueltracker:
                        fragment_selected = 5;
                        openFragment(FuelTrackerFragment.newInstance(caltex_price_top4,spc_price_top4,shell_price_top4,
                                esso_price_top4,sinopec_price_top4));
                        return true;
                    case R.id.navigation_aboutus:
                        fragment_selected = 4;
                        openFragment(AboutUsFragment.newInstance("",""));
                        return true;
                }
                return false;
            }
        };

        bottomNavigation.setOnNavigationItemSelectedListener(navigation_listener);

        // The home fragment is placed without a back stack entry, so it is what every pop returns
        // to.
        firstFrag(HomeFragment.newInstance(caltex_list,spc_list,shell_list,
                esso_list,sinopec_list,esso_warning,sinopec_warning));
    }

    public void show_ads(){
        // Does nothing when no interstitial has finished loading.
        if(mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void firstFrag(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment,base_TAG);
        transaction.commit();
    }

    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // Every opened screen adds a back stack entry over home, so switching tabs stacks entries
        // that onBackPressed later clears together.
        transaction.replace(R.id.container, fragment,other_TAG);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // pop everything back to the home fragment
            FragmentManager fm = getSupportFragmentManager();
            // Popping inclusively to the first entry's ID removes every entry at once, e.g. after
            // three tab switches (entries 0 to 2) back returns straight to home rather than to the
            // previous tab.
            int id = getSupportFragmentManager().getBackStackEntryAt(0).getId();
            fm.popBackStack( id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // The first menu item is checked and fragment_selected reset to 1, so a following home
            // tap does not pop again.
            bottomNavigation.getMenu().getItem(0).setChecked(true);
            fragment_selected = 1;
        } else {
            // With nothing stacked home is showing, and the default back behaviour applies.
            super.onBackPressed();
        }
    }



}
