/*
 * Runs a music app's main screen: it scrapes web pages into item lists, shows them in fragments,
 * and plays and downloads tracks. onCreate starts a chain of requests: istek1, then kateqoriler,
 * then istektr, then russe. Each step starts the next from its response handler, and the last one
 * shows the main fragment. Bottom bar tabs, search and pose swap fragments in R.id.fm, passing the
 * scraped lists as arguments. Playback goes through a static JcPlayerView that oxut fills. Its
 * download button turns a track page into a file URL, and dowe then queues a download with a
 * cancel broadcast.
 */
package com.selsavan.muzika;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JzvdStd;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.erish.andialog.Andialog;
import com.erish.andialog.OnClickButtonListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.liulishuo.okdownload.DownloadTask;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;
import com.selsavan.jean.jcplayer.JcAudio;
import com.selsavan.jean.jcplayer.JcPlayerView;
import com.selsavan.jean.jcplayer.JcStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class Main2Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,JcPlayerView.OnInvalidPathListener,
        JcPlayerView.JcPlayerViewStatusListener,EasyPermissions.PermissionCallbacks {
    private ListView listView;
    List<FileElement> fileElementList = new ArrayList<>();
    /**
     * imageUrls, titles and links are parallel lists filled by kateqoriler, so index i in each
     * refers to the same category. They are passed to the category grid, and pose reads links and
     * titles by the same index.
     */
    ArrayList<String> imageUrls =new ArrayList<>();
    ArrayList<String> titles =new ArrayList<>();
    ArrayList<String> links=new ArrayList<>();
    ArrayList<String> spareList1=new ArrayList<>();
    ArrayList<String> spareList2=new ArrayList<>();
    ArrayList<String> spareList3=new ArrayList<>();
    ArrayList<String> filelist=new ArrayList<>();
    /**
     * One spinner dialog is shared by the startup chain and search; pose swaps in a new instance,
     * after which every later dismiss call acts on that newer dialog.
     */
    private ProgressDialog loading;
    private SharedPreferences preferences;
    /**
     * Filled by istek1; trendItems by istektr; newReleases, hitsFirst and hitsSecond by russe. In
     * this class these lists are only appended to, never cleared.
     */
    ArrayList<ItemElement> topItems=new ArrayList<>();
    ArrayList<ItemElement> trendItems=new ArrayList<>();
    ArrayList<ItemElement> newReleases=new ArrayList<>();
    ArrayList<ItemElement> hitsFirst=new ArrayList<>();
    ArrayList<ItemElement> hitsSecond=new ArrayList<>();
    Boolean play=false;
    /**
     * Set whenever a fragment is swapped in: 2 for trends, 3 for downloads, 4 for the main and
     * foreign-track tabs, 9 for search results.
     */
    public Integer fragmentid=1;
    private Menu menu;
    BottomBar bottomBar;
    FragmentManager fragmentManager;
    private static final String TAG = "aaaaaaaa";
    /**
     * Loaded in onCreate, reloaded after each close, and reloaded by adshow when not ready, so a
     * later adshow call can find one loaded.
     */
    private InterstitialAd mInterstitialAd;
    ArrayList<Long> list = new ArrayList<>();
    private CustomListAdapterForDowFiles adapter;
    /**
     * Static handle to the cancel receiver that dowe registered most recently; each earlier
     * receiver stays registered and is kept in cancelReceivers.
     */
    public static AdapterForGenDownDetail.CancelReceiver legv;
    /**
     * Holds every receiver that dowe registers, so onDestroy can unregister all of them, not only
     * the latest one in legv.
     */
    private final ArrayList<AdapterForGenDownDetail.CancelReceiver> cancelReceivers = new ArrayList<>();
    /**
     * Not assigned in this class; onDestroy unregisters it, inside the same try block as the
     * download cancel receivers.
     */
    public static CustomListAdapterForParty.CancelReceiver legv2;
    /**
     * Listens for connectivity broadcasts; registered in onCreate and unregistered in onDestroy.
     */
    private Netwcont networkReceiver;
    private Uri Download_Uri;
    private DownloadManager downloadManager;
    private long refid;
    Toolbar toolbar;
    private boolean canaudiofocus = true;
    private boolean pazaverdin = false;
    /**
     * Static so pause2 and other classes can reach the player without an activity reference; it is
     * assigned at the end of onCreate, and oxut and pause depend on it.
     */
    public static JcPlayerView player;
    /**
     * The playlist now loaded in the player: titles, paths and the JcAudio objects built from
     * them. oxut compares names with the incoming titles to decide whether to rebuild jcAudios.
     */
    static ArrayList<String> names = new ArrayList<>();
    static ArrayList<String> urls = new ArrayList<>();
    static ArrayList<JcAudio> jcAudios = new ArrayList<>();
    /**
     * Results of the last search that loaded; search reuses them without a request when the same
     * query is submitted again.
     */
    static ArrayList<ItemElement> searcharray=new ArrayList<>();
    /**
     * Path of the track whose download last started from the player button, so a second tap on it
     * only shows a toast.
     */
    public static String oncekidow="bos";
    /**
     * Query whose results are now in searcharray; it is set only after a successful parse and
     * cleared in onDestroy and on an empty submit.
     */
    public static String searchtext="";
    /**
     * The notification listener and task of the download that dowe started most recently.
     */
    public static NotificationDow dinleyici;
    public static DownloadTask gorev;
    public static int qlavindex=1;
    /**
     * 1000 means no category is chosen; any other value makes the favorites tab reopen that
     * category through pose instead of showing the grid.
     */
    public static int katindex=1000;
    SearchView searchv;


    /**
     * Sets up the toolbar, drawer, connectivity receiver, spinner, ads and bottom bar, and starts
     * the scraping chain. The spinner is created before istek1 because istek1 shows it at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
         toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.basliq));

        // A relaunch that carries the crash flag shows an apology toast and posts the text extra
        // to the error endpoint through errorsend.
        if(getIntent().getBooleanExtra("crash", false)){
                Toast toast=Toast.makeText(this, "Просим прощения, мы работаем над ошибками."
                        + "В скором времени мы вернемся.", Toast.LENGTH_LONG);
                toast.show();
                errorsend(getIntent().getStringExtra("text"));
        }
        // Configures the rate prompt; showRateDialogIfMeetsConditions below shows it only when the
        // configured install-date, launch-count and reminder thresholds are met.
        Andialog.with(this)
                .setInstallDate(1)
                .setLaunchTimes(3)
                .setRemindInterval(2)
                .setShowNeutralButton(true)
                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {
                        Log.d("aaaa", Integer.toString(which));
                    }
                })
                .setIsDebug(false)
                .launch();
        Andialog.showRateDialogIfMeetsConditions(this);
        startService(new Intent(this, ClosingService.class));
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Registered here for the activity's lifetime; onDestroy unregisters it, inside its own
        // try block.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new Netwcont();
        registerReceiver(networkReceiver, filter);
        loading = new ProgressDialog(this);
        loading.setCancelable(true);
        loading.setMessage(getResources().getString(R.string.yuklenir));
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        preferences =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        downloadManager =(DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        // Starts the startup chain; the spinner it shows is dismissed at the end of the chain in
        // russe, or by whichever request fails on the network.
        istek1();
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Loading a fresh ad after each close keeps one ready for the next adshow call.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });

        // The drawer header is recolored with each tab so it matches the status and action bars.
        final LinearLayout nav_user = navigationView.getHeaderView(0).findViewById(R.id.head);
        bottomBar = findViewById(R.id.bottomBar);
        // Each tab recolors the status bar (only from Lollipop, where setStatusBarColor exists),
        // the action bar and the drawer header. It then replaces the fragment in R.id.fm with one
        // built from the scraped lists.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                // Clears and collapses the search view first, so an old query is not left showing
                // over the new tab.
                searchreset();
                switch (tabId) {
                    case R.id.tab_main:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Window window = Main2Activity.this.getWindow();
                            window.setStatusBarColor(Main2Activity.this.getResources().getColor(R.color.r2));
                        }
                        Main2Activity.this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Main2Activity.this.getResources().getColor(R.color.r2)));
                        nav_user.setBackgroundColor(getResources().getColor(R.color.r2));

                        FragmenParty2 f0 = new FragmenParty2();
                        Bundle b0 = new Bundle();
                        // The main screen reads the three lists that russe fills, under keys "1"
                        // to "3"; if the chain has not reached russe yet, it gets empty lists.
                        b0.putParcelableArrayList("1",newReleases);
                        b0.putParcelableArrayList("2",hitsFirst);
                        b0.putParcelableArrayList("3",hitsSecond);
                        f0.setArguments(b0);
                        fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction0 = fragmentManager.beginTransaction();
                        transaction0.replace(R.id.fm, f0);
                        fragmentid=4;
                        // commitAllowingStateLoss does not throw when the activity state is
                        // already saved, but such a commit can be lost if the activity is later
                        // restored.
                        transaction0.commitAllowingStateLoss();
                        title("Главный");
                       break;
                    case R.id.tab_nearby:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Window window = Main2Activity.this.getWindow();
                            window.setStatusBarColor(Main2Activity.this.getResources().getColor(R.color.a2));
                        }
                        Main2Activity.this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Main2Activity.this.getResources().getColor(R.color.a2)));
                        nav_user.setBackgroundColor(getResources().getColor(R.color.a2));

                        FragmenM2 f2 = new FragmenM2();
                        Bundle b2 = new Bundle();
                        b2.putParcelableArrayList("1",trendItems);
                        f2.setArguments(b2);
                        fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction2 = fragmentManager.beginTransaction();
                        transaction2.replace(R.id.fm, f2);
                        transaction2.commitAllowingStateLoss();
                        fragmentid=2;
                        title("Популярные");
                        break;
                    case R.id.tab_recents:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Window window = Main2Activity.this.getWindow();
                            window.setStatusBarColor(Main2Activity.this.getResources().getColor(R.color.r3));
                        }
                        Main2Activity.this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Main2Activity.this.getResources().getColor(R.color.r3)));
                        nav_user.setBackgroundColor(getResources().getColor(R.color.r3));

                        FragmenM f1 = new FragmenM();
                        Bundle b1 = new Bundle();
                        b1.putParcelableArrayList("1",topItems);
                        f1.setArguments(b1);
                        fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction1 = fragmentManager.beginTransaction();
                        transaction1.replace(R.id.fm, f1);
                        fragmentid=4;
                        transaction1.commitAllowingStateLoss();
                        title("Зарубежные треки");
                        break;
                    case R.id.tab_favorites:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Window window = Main2Activity.this.getWindow();
                            window.setStatusBarColor(Color.parseColor("#1c242f"));
                        }
                        Main2Activity.this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1c242f")));
                        nav_user.setBackgroundColor(Color.parseColor("#1c242f"));
                         // A category picked earlier is reopened by reloading its page through
                         // pose; otherwise the category grid is built from the three parallel
                         // lists.
                         if(katindex!=1000){pose(katindex,links,titles); }
                        else{
                        SampleFragmentKatsek f = new SampleFragmentKatsek();
                        fragmentManager = getSupportFragmentManager();
                        Bundle b = new Bundle();
                        b.putStringArrayList("1",imageUrls);
                        b.putStringArrayList("2",titles);
                        b.putStringArrayList("3",links);
                        f.setArguments(b);
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.fm, f);
                        transaction.addToBackStack(null);
                        transaction.commitAllowingStateLoss();
                        title("Категории");}
                        break;
                    case R.id.tab_food:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Window window = Main2Activity.this.getWindow();
                            window.setStatusBarColor(Main2Activity.this.getResources().getColor(R.color.r1));
                        }
                        Main2Activity.this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Main2Activity.this.getResources().getColor(R.color.r1)));
                        nav_user.setBackgroundColor(getResources().getColor(R.color.r1));

                        FragmenFlist f10 = new FragmenFlist();
                        fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction10 = fragmentManager.beginTransaction();
                        transaction10.replace(R.id.fm, f10);
                        transaction10.addToBackStack(null);
                        transaction10.commitAllowingStateLoss();
                        fragmentid=3;
                        title("Загрузки");
                        break;
                }
            }
        });
        // Reselecting a tab rebuilds the same fragment as a first selection does, so it works as a
        // refresh and also clears the search view.
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
                searchreset();
                switch (tabId) {
                        case R.id.tab_main:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Window window = Main2Activity.this.getWindow();
                            window.setStatusBarColor(Main2Activity.this.getResources().getColor(R.color.r2));
                        }
                        Main2Activity.this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Main2Activity.this.getResources().getColor(R.color.r2)));
                        nav_user.setBackgroundColor(getResources().getColor(R.color.r2));

                        FragmenParty2 f0 = new FragmenParty2();
                        Bundle b0 = new Bundle();
                        b0.putParcelableArrayList("1",newReleases);
                        b0.putParcelableArrayList("2",hitsFirst);
                        b0.putParcelableArrayList("3",hitsSecond);
                        f0.setArguments(b0);
                        fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction0 = fragmentManager.beginTransaction();
                        transaction0.replace(R.id.fm, f0);
                        fragmentid=4;
                        transaction0.commitAllowingStateLoss();
                        title("Главный");
                        break;
                    case R.id.tab_nearby:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Window window = Main2Activity.this.getWindow();
                            window.setStatusBarColor(Main2Activity.this.getResources().getColor(R.color.a2));
                        }
                        Main2Activity.this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Main2Activity.this.getResources().getColor(R.color.a2)));
                        nav_user.setBackgroundColor(getResources().getColor(R.color.a2));

                        FragmenM2 f2 = new FragmenM2();
                        Bundle b2 = new Bundle();
                        b2.putParcelableArrayList("1",trendItems);
                        f2.setArguments(b2);
                        fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction2 = fragmentManager.beginTransaction();
                        transaction2.replace(R.id.fm, f2);
                        transaction2.commitAllowingStateLoss();
                        fragmentid=2;
                        title("Популярные");
                        break;
                    case R.id.tab_recents:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Window window = Main2Activity.this.getWindow();
                            window.setStatusBarColor(Main2Activity.this.getResources().getColor(R.color.r3));
                        }
                        Main2Activity.this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Main2Activity.this.getResources().getColor(R.color.r3)));
                        nav_user.setBackgroundColor(getResources().getColor(R.color.r3));

                        FragmenM f1 = new FragmenM();
                        Bundle b1 = new Bundle();
                        b1.putParcelableArrayList("1",topItems);
                        f1.setArguments(b1);
                        fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction1 = fragmentManager.beginTransaction();
                        transaction1.replace(R.id.fm, f1);
                        fragmentid=4;
                        transaction1.commitAllowingStateLoss();
                        title("Зарубежные треки");
                        break;
                    case R.id.tab_favorites:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Window window = Main2Activity.this.getWindow();
                            window.setStatusBarColor(Color.parseColor("#1c242f"));
                        }
                        Main2Activity.this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#1c242f")));
                        nav_user.setBackgroundColor(Color.parseColor("#1c242f"));

                        if(katindex!=1000){pose(katindex,links,titles); }
                        else{
                        SampleFragmentKatsek f = new SampleFragmentKatsek();
                        fragmentManager = getSupportFragmentManager();
                        Bundle b = new Bundle();
                        b.putStringArrayList("1",imageUrls);
                        b.putStringArrayList("2",titles);
                        b.putStringArrayList("3",links);
                        f.setArguments(b);
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.fm, f);
                        transaction.addToBackStack(null);
                        transaction.commitAllowingStateLoss();
                        title("Категории"); }
                        break;
                    case R.id.tab_food:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Window window = Main2Activity.this.getWindow();
                            window.setStatusBarColor(Main2Activity.this.getResources().getColor(R.color.r1));
                        }
                        Main2Activity.this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Main2Activity.this.getResources().getColor(R.color.r1)));
                        nav_user.setBackgroundColor(getResources().getColor(R.color.r1));

                        FragmenFlist f10 = new FragmenFlist();
                        fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction10 = fragmentManager.beginTransaction();
                        transaction10.replace(R.id.fm, f10);
                        transaction10.addToBackStack(null);
                        transaction10.commitAllowingStateLoss();
                        fragmentid=3;
                        title("Загрузки");
                        break;
                }
            }
        });

        // Assigned last in onCreate; oxut, pause and the static pause2 rely on this field being
        // set.
        player = findViewById(R.id.jcplayer);
    }

    /**
     * Resets katindex to 1000 so the next favorites tab shows the grid, then shows the grid now.
     */
    public void kate(){
        katindex=1000;
        SampleFragmentKatsek f = new SampleFragmentKatsek();
        fragmentManager = getSupportFragmentManager();
        Bundle b = new Bundle();
        b.putStringArrayList("1",imageUrls);
        b.putStringArrayList("2",titles);
        b.putStringArrayList("3",links);
        f.setArguments(b);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fm, f);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        title("категории");
    }
    /**
     * All option items are passed to the superclass; the search item is handled by its SearchView
     * listener instead.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * The rate item opens the app's store listing through a market: URI, with a toast if no store
     * app exists. The next item opens a social profile in its app, falling back to the web page.
     * The last item ends the process. The drawer is closed and true returned for each.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.rate) {
            final String appName = getPackageName();
            Uri uri = Uri.parse("market://details?id=" + appName);
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }
        else if(id == R.id.ins){
            Uri uri = Uri.parse("http://instagram.com/_u/example_user");
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

            likeIng.setPackage("com.instagram.android");

            try {
                startActivity(likeIng);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://instagram.com/example_user")));
            }
        }

        else if (id == R.id.face) {
            // The notification is cancelled before the kill because killProcess ends the process
            // at once, so onStop and onDestroy do not run.
            removeNotification();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Loads a playlist and plays the entry at pos; file is true for local paths and false for web
     * URLs. pos must be a valid index into urls1, or jcAudios.get throws. Synchronized so two
     * calls cannot rebuild the shared static playlist at the same time.
     */
    public synchronized void oxut(ArrayList<String> names1,ArrayList<String> urls1,Integer pos,Boolean file){
        // Stops any video first, so a video and the audio player do not play together.
        videodayandir();
        player.setVisibility(View.VISIBLE);
        ImageView dow=findViewById(R.id.downloadfromplayer);
        // Local files need no download, so the button is hidden for them.
        if(file){
            dow.setVisibility(View.GONE);
        }
        else{
            dow.setVisibility(View.VISIBLE);

            // The listener reads the player's current audio when tapped, not pos, so after the
            // player moves to another track the button downloads that track.
            dow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A second tap on the same track only shows a toast. oncekidow is set only
                    // once a download starts, so a tap that only asked for permission doesn't count.
                    if(player.getCurrentAudio().getPath().equals(oncekidow)){
                        Toast.makeText(getApplicationContext(), "загрузка...", Toast.LENGTH_SHORT).show();}
                    else{

                if(hasStoragePermission() ){
                    oncekidow=player.getCurrentAudio().getPath();
                    String name = player.getCurrentAudio().getTitle();
                    Toast.makeText(getApplicationContext(), name + " загрузка...", Toast.LENGTH_SHORT).show();
                    // The path decides how the file URL is found: a page containing "enyou" goes
                    // to RequestTask, one containing "party." to RequestTask2, and any other path
                    // is handed to dowe as the file URL.
                    if(player.getCurrentAudio().getPath().contains("enyou")){
                        new RequestTask().execute( player.getCurrentAudio().getPath());}
                    else if(player.getCurrentAudio().getPath().contains("party.")){
                        new RequestTask2().execute( player.getCurrentAudio().getPath());}
                    else{
                        dowe(player.getCurrentAudio().getPath(),player.getCurrentAudio().getTitle());}
                }
                else{
                    // izin only asks for the permission; once granted, izin runs again and does
                    // nothing, so the user must tap the button again to start the download.
                    izin();}
                        }
                }
            });
        }
        // The check compares titles only: incoming titles equal to the current ones keep the
        // existing audios, and tapping another track in the same list only changes pos.
        if (!names1.equals(names)) {
            // The caller's lists are stored by reference, so later changes the caller makes to
            // them also change names and urls.
            names=names1;
            urls=urls1;
            jcAudios.clear();
            if(file){
                for (int i = 0; i < urls.size(); i++) {
                    jcAudios.add(JcAudio.createFromFilePath(names.get(i),urls.get(i)));
                }
            }
            else{
                for (int i = 0; i < urls.size(); i++) {
                    jcAudios.add(JcAudio.createFromURL(names.get(i),urls.get(i)));
                }
            }
        }

        // The playlist and both listeners are set again on every call, even when jcAudios was not
        // rebuilt.
        player.initPlaylist(jcAudios);
        player.registerInvalidPathListener(this);
        player.registerStatusListener(this);
        Log.e("position jc",String.valueOf(pos));
        player.playAudio(jcAudios.get(pos));

    }

    /**
     * Starts a download of ur into the public Downloads folder as name plus ".mp3". A notification
     * listener with a cancel action tracks progress, and a receiver for the cancel broadcast is
     * registered for the task.
     */
    public void dowe(String ur,String name){
        dinleyici=new NotificationDow(this,name+".mp3");
        Intent intent = new Intent("cancelOkdownload").putExtra("url", ur);
        // The request code from the URL gives each download's cancel action its own PendingIntent,
        // and the URL in it tells the receivers which download to cancel.
        PendingIntent cancelPendingIntent =PendingIntent.getBroadcast(this, ur.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        dinleyici.setAction(new NotificationCompat.Action(0,"отменить",cancelPendingIntent));
        dinleyici.initNotification();

        // setPassIfAlreadyCompleted(false) downloads again even when a completed file exists.
        // Progress callbacks come at most every 80 ms, and they are not posted to the UI thread,
        // so the listener must do that for any view work.
        gorev = new DownloadTask.Builder(ur,
                getParentFile(this))
                .setFilename(fileNameOf(name)+".mp3")
                .setPassIfAlreadyCompleted(false)
                .setMinIntervalMillisCallbackProcess(80)
                .setAutoCallbackToUIThread(false)
                .build();
        AdapterForGenDownDetail.GlobalTaskManager.getImpl().enqueueTask(gorev,dinleyici);
        IntentFilter filter = new IntentFilter("cancelOkdownload");
        // legv holds the receiver for the latest task; onDestroy unregisters every one in cancelReceivers.
        legv = new AdapterForGenDownDetail.CancelReceiver(gorev);
        this.registerReceiver(legv, filter);
        cancelReceivers.add(legv);
        // The listener is attached after enqueueing and set to be removed when the task ends.
        AdapterForGenDownDetail.GlobalTaskManager.getImpl().attachListener(gorev, dinleyici);
        AdapterForGenDownDetail.GlobalTaskManager.getImpl().addAutoRemoveListenersWhenTaskEnd(gorev.getId());
    }
    /**
     * Replaces slash, backslash and NUL with underscores so a title cannot add path parts; "AC/DC"
     * becomes "AC_DC". String.valueOf turns a null name into "null".
     */
    private static String fileNameOf(String name) {
        return String.valueOf(name).replace('/', '_').replace('\\', '_').replace('\0', '_');
    }
    /**
     * A call with no ad loaded shows nothing and starts a load, so only a later call can show that
     * ad.
     */
    public void adshow(){
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
    /**
     * Walks rootPath recursively and returns one map per .mp3 file, with keys file_path, file_name
     * and file_date. On any exception it shows a toast and returns null. An empty folder gives an
     * empty list, so callers must tell null apart from empty.
     */
    ArrayList< HashMap<String, String> > getPlayList(String rootPath) {
        ArrayList<HashMap<String, String>> fileList = new ArrayList<>();

        try {
            File rootFolder = new File(rootPath);
            File[] files = rootFolder.listFiles(); // null for an unreadable path; the catch below handles it
            // Sorts newest first by modification time: a file changed at 200 ms comes before one
            // at 100 ms. Each subfolder's files are inserted where that subfolder falls in its
            // parent's order, so order is per folder, not global.
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File o1, File o2) {

                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

            });

            for (File file :files){
                Log.e("kkkk",file.getName());
                if (file.isDirectory()) {
                    // A subfolder that fails is skipped; the scan goes on with the remaining
                    // entries in this folder.
                    if (getPlayList( file.getAbsolutePath() )!=null) {
                        fileList.addAll(getPlayList( file.getAbsolutePath() ));
                    } else {
                        continue;
                    }
                } else if (file.getName().endsWith(".mp3")) {
                    HashMap<String, String> song = new HashMap<>();
                    Date lastModifDate = new Date(file.lastModified());
                    // "HH" is the 24-hour clock, so 14:05 prints as 14:05.
                    SimpleDateFormat dt = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    song.put("file_path", file.getAbsolutePath());
                    song.put("file_name", file.getName());
                    song.put("file_date", dt.format(lastModifDate));
                    fileList.add( song );
                }

            }
        } catch (Exception e) {
            Log.e("kk", e.toString());
            Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_LONG).show();
            // null reports failure to the caller; even a subfolder's failure becomes null here,
            // and the parent then skips that subfolder.
            fileList = null;
        }
        return fileList;
    }
    /**
     * First step of the startup chain: shows the spinner and scrapes a listing page into topItems.
     * Its response handler always calls kateqoriler in finally, but a network error stops the
     * chain there.
     */
    public void istek1(){
        loading.show();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET,"https://www."+getString(R.string.qa)+getString(R.string.za)+getString(R.string.xis)+getString(R.string.tan)+".net/cat.php?id=10&sort=r",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                       try {
                            Document document = Jsoup.parse(response);
                            Elements thumbnailUrl = document.select(".downloadimg[src]");
                            Elements title = document.select(".moviea");
                            Elements sure = document.select(".duration");
                            Elements hu = document.select(".pull-left.publisher.pub2 a");
                            Elements deyt = document.select(".pull-left.publisher");
                            Elements vyu = document.select(".label-views");
                            Elements url = document.select(".moviea[href]");
                            ArrayList<String> dey=new ArrayList<>();
                            // Only the odd-indexed publisher matches are kept, so row i uses match
                            // 2i+1: row 0 takes match 1 and row 1 takes match 3.
                            for(int i=0;i<deyt.size();i++){
                                if(i%2==1){
                                    dey.add(deyt.get(i).text());
                                }}

                            // The selector results are read in parallel by index i; if any list is
                            // shorter than title, get throws and the rows added so far stay in
                            // topItems.
                            for (int i = 0; i < title.size(); i++) {
                                    ItemElement ie = new ItemElement(
                                            thumbnailUrl.get(i).attr("src"),
                                            encode(title.get(i).text()),
                                            sure.get(i).text(),
                                            hu.get(i).text(),
                                            dey.get(i),
                                            vyu.get(i).text(),
                                            url.get(i).attr("href")
                                    );
                                    topItems.add(ie);}

                        } catch (Exception e) {

                           // A parse error shows its text in a dialog, but the chain still goes on
                           // through finally, so later steps run with partial lists.
                           loading.dismiss();
                           errordialog(e.toString());
                           System.out.println(e.toString());

                        } finally {
                           kateqoriler();
                        }
                    }
                },
                new Response.ErrorListener()
                {


                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network failure ends the chain: kateqoriler is not called and no main
                        // fragment is shown.
                        loading.dismiss();
                        Log.e("hhh",error.toString());
                    }
                }
        );

        queue.add(request);


    }
    /**
     * Third step of the chain: scrapes a trends page into trendItems, skipping rows whose title
     * text is under 4 characters. finally always calls russe, so a parse error does not stop the
     * chain.
     */
    public void istektr(){

        RequestQueue queue = AppController.getInstance().getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET,"https://www."+getString(R.string.qa)+getString(R.string.za)+getString(R.string.xis)+getString(R.string.tan)+".net/trends.php?geo=RU",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {


                            Document document = Jsoup.parse(response);
                            Elements thumbnailUrl = document.select(".downloadimg[src]");
                            Elements title = document.select(".moviea");
                            Elements sure = document.select(".duration");
                            Elements hu = document.select(".trenddata");
                            Elements vyu= document.select(".trendstat");
                            Elements url = document.select(".moviea[href]");
                            String newString ;
                            String huu;
                            for (int i = 0; i < title.size(); i++) {
                                if(title.get(i).text().length()>=4) {
                                    newString = encode(title.get(i).text());
                                   // Keeps the characters from index 19 up to 9 short of the raw
                                   // text's length. The end index comes from the text before
                                   // encode() runs, not from the encoded string. For a
                                   // 40-character text this gives indices 19 to 30. A text under
                                   // 28 characters has no such part and is kept whole.
                                   huu = vyu.get(i).text().length() < 28 ? encode(vyu.get(i).text())
                                           : encode(vyu.get(i).text()).substring(19, vyu.get(i).text().length() - 9);
                                    ItemElement ie = new ItemElement(
                                            thumbnailUrl.get(i).attr("src"),
                                            newString,
                                            sure.get(i).text(),
                                            encode(hu.get(i).text().replaceAll("By ", " ").substring(0, hu.get(i).text().length() - 5)),
                                            " ",
                                            huu,
                                            url.get(i).attr("href")
                                    );
                                    trendItems.add(ie);
                                }
                            }

                        } catch (Exception e) {

                            // On a parse error the spinner is dismissed and a dialog shown, while
                            // finally still calls russe.
                            loading.dismiss();
                            errordialog(e.toString());
                            System.out.println(e.getMessage());

                        } finally {
                            russe();
                        }
                    }
                },
                new Response.ErrorListener()
                {


                    @Override
                    public void onErrorResponse(VolleyError error) {

                        loading.dismiss();
                        Log.e("hhh",error.toString());
                    }
                }
        );

        queue.add(request);

    }
    /**
     * Clears the static search text so a new instance searches again, then tears down receivers,
     * the download listener, the player and the notification. Each is in its own try, so one
     * failure does not skip the others. dinleyici is null if no download ran, and that case ends
     * in its catch.
     */
    @Override
    protected void onDestroy() {
        Log.v("rrrrrr","remove");
        searchtext="";

        // Both receivers share one try block, so if a cancel receiver fails, legv2 is not
        // unregistered. legv2 may be null or never registered.
        try {
            for (AdapterForGenDownDetail.CancelReceiver r : cancelReceivers) {
                unregisterReceiver(r);
            }
            unregisterReceiver(legv2);

        }
        catch (Exception e){

        }
        try {
            dinleyici.releaseTaskEndRunnable();
        }
        catch (Exception e){

        }

        try{
            unregisterReceiver(networkReceiver);

        }
        catch (Exception e){

        }
        try{
            player.kill();
        }
        catch (Exception e){

        }
        removeNotification();
        try {
            super.onDestroy();

        }
        catch (Exception e ){

        }

    }
    /**
     * Reverses the list in place and returns the same object. For [a,b,c,d,e], l is 5, so i runs 0
     * and 1: 0 swaps with 4 and 1 with 3, and c stays in the middle. An empty list is returned
     * unchanged.
     */
    public ArrayList<String> rev(ArrayList<String> array) {

        int i;

        String temp;
        int l= array.size();

        for (i = 0; i < l/2; i++){
            temp = array.get(i);
            array.set(i,array.get(l-1-i));
            array.set(l-1-i,temp);}

        return (array);
    }
    /**
     * Builds the player notification so playback can be controlled while the screen is left, and
     * stops any video; each step is guarded so a failure there still reaches super.onPause.
     */
    @Override
    public void onPause() {
        try{
            player.createNotification(); }
        catch (Exception e){

        }
        try{
        JzvdStd.releaseAllVideos(); }
        catch (Exception e){

        }
        super.onPause();
    }
    /**
     * With the drawer closed, Back sends the task to the background instead of finishing, so
     * back-stack entries added by the fragment swaps are not popped here. super.onBackPressed runs
     * only if moveTaskToBack throws.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            try {
                moveTaskToBack(true);
            } catch (Exception e) {
                try {
                    super.onBackPressed();

                } catch (Exception e1) {
                }
            }
        }
    }



    /**
     * Computes the remaining fraction and its complement on the UI thread. With duration 200000
     * and position 50000, progress is 0.75 and progressPercent 0.25. A duration of 0 gives NaN
     * through float division, not an exception.
     */
    private void updateProgress(final JcStatus jcStatus) {
        Log.d("s", "Song duration = " + jcStatus.getDuration() + "\n song position = " + jcStatus.getCurrentPosition());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float progress = (float) (jcStatus.getDuration() - jcStatus.getCurrentPosition()) / jcStatus.getDuration();
                float progressPercent  = (1 - progress);
            }
        });
    }


    /**
     * Re-decodes text whose UTF-8 bytes were read as Latin-1: "Ã©" goes back to "é". Characters
     * outside Latin-1 turn into '?' when the bytes are taken. Any U+FFFD replacement characters
     * that decoding leaves are removed. It returns null only if a charset is unsupported, and a
     * null input throws.
     */
    public static String encode(String response){
        String gelen = "";
        try {
            byte[] bytes = response.getBytes("ISO-8859-1");
            gelen = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        return  gelen.replaceAll("\uFFFD", "");
    }

    /**
     * Asks for storage write permission with request code 123. The annotation makes
     * EasyPermissions call izin again once that code is granted, and then the check passes and
     * nothing more happens.
     */
    @AfterPermissionGranted(123)
    public void izin(){
        if (hasStoragePermission()) {

        } else {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.permis), 123, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
    public boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Any denial finishes the activity; if the permission was denied permanently, a dialog
     * pointing to the app settings is shown first.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
        finish();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    /**
     * Pauses only while playing and records in pazaverdin that this method did the pausing.
     */
    public void pause(){
        if(player.isPlaying()){
            pazaverdin=true;
            player.pause();}
    }
    /**
     * Static so code without an activity reference can pause playback; before onCreate assigns
     * player, the call throws and only a log line results.
     */
    public static void pause2(){
       try {
           player.pause();
       }

       catch (Exception e){
        Log.e("aaaaaaaaa",e.toString());
       }
    }
    /**
     * Shows msg in a custom title-less dialog with a transparent window; show is guarded because
     * it can throw when the activity is no longer in a state to show windows.
     */
    public void errordialog(String mess){
        View errorDialogView = LayoutInflater.from(Main2Activity.this).inflate(R.layout.error, null);
        final AlertDialog errorDialog = new AlertDialog.Builder(Main2Activity.this).create();
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        errorDialog.setView(errorDialogView);
        TextView mt = errorDialogView.findViewById(R.id.message);
        mt.setText(mess);
        errorDialogView.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
        try {
            errorDialog.show();
        }
        catch (Exception e){

        }
    }

    /**
     * Second step of the chain: scrapes the category page into the three parallel lists and
     * prefixes each link with a host built from string resources. finally always reverses them and
     * calls istektr. A parse error here only logs and leaves the spinner showing.
     */
    public void kateqoriler(){
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET,"http://mp"+getString(R.string.qaqam)+"y.net/others",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Document document = Jsoup.parse(response);
                            Elements nmim = document.select(".box-cover-img img[src]");
                            Elements nmad = document.select(".box-cover-content");
                            Elements nmln = document.select(".boxes .box a[href]");
                            // The loop is driven by the content matches; a shorter image or link
                            // list throws partway, and the lists are left with the same length
                            // because each row adds to all three only when its get calls succeed.
                            for(int i=0;i<nmad.size();i++){
                                titles.add(nmad.get(i).text());
                                imageUrls.add(nmim.get(i).attr("src"));
                                links.add("http://mp"+getString(R.string.parti)+"y.net"+nmln.get(i).attr("href"));

                            }

                        } catch (Exception e) {
                           System.out.println(e.getMessage());
                        } finally {
                            // All three lists are reversed together so indices stay aligned:
                            // parsed [A,B,C] becomes [C,B,A] in each.
                            Collections.reverse(titles);
                            Collections.reverse(imageUrls);
                            Collections.reverse(links);
                        istektr();
                        }
                    }
                },
                new Response.ErrorListener()
                {


                    @Override
                    public void onErrorResponse(VolleyError error) {

                        loading.dismiss();
                        Log.e("hhh",error.toString());
                    }
                }
        );

        queue.add(request);


    }

    /**
     * Shows results for q in lv. A query equal to the last one that loaded reuses searcharray with
     * no request. Otherwise the old results are cleared and the page is scraped again.
     */
    public void search(final String q ,final ListView lv){

        // searchtext is set only after a successful parse, so a failed search for q does not hit
        // this shortcut and is retried next time.
        if(searchtext.equals(q)){
            AdapterForGenDownDetail adapter2 = new AdapterForGenDownDetail(this,searcharray);
            lv.setAdapter(adapter2);}
        else{
            searcharray.clear();

            loading.show();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        StringRequest request = null;
        try {
            // Both charsets are standard, so the catch below is not reached. If it ran,
            // request would stay null.
            request = new StringRequest(Request.Method.GET,"https://www."+getString(R.string.qa)+getString(R.string.za)+getString(R.string.xis)+getString(R.string.tan)+".net/search.php?q="+URLEncoder.encode(q, "utf-8"),
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            try {

                                Document document = Jsoup.parse(response);
                                Elements thumbnailUrl = document.select(".downloadimg[src]");
                                Elements title = document.select(".moviea");
                                Elements sure = document.select(".duration");
                                Elements hu = document.select(".pull-left.publisher.pub2 a");
                                Elements deyt = document.select(".pull-left.publisher");
                                Elements vyu = document.select(".label-views");
                                Elements url = document.select(".moviea[href]");
                                ArrayList<String> dey=new ArrayList<>();
                                for(int i=0;i<deyt.size();i++){
                                    if(i%2==1){
                                        dey.add(deyt.get(i).text());
                                    }}
                                for (int i = 0; i < title.size(); i++) {
                                    ItemElement ie = new ItemElement(
                                            thumbnailUrl.get(i).attr("src"),
                                            encode(title.get(i).text()),
                                            sure.get(i).text(),
                                            encode(hu.get(i).text()),
                                            dey.get(i),
                                            encode(vyu.get(i).text()),
                                            url.get(i).attr("href")
                                    );
                                    searcharray.add(ie);}
                                // The spinner is dismissed and the adapter set only after every
                                // row parsed; a throw inside the loop goes to the toast instead
                                // and leaves the rows added so far in searcharray.
                                loading.dismiss();
                                searchtext=q;
                                AdapterForGenDownDetail adapter2 = new AdapterForGenDownDetail(Main2Activity.this,searcharray);
                                lv.setAdapter(adapter2);
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
                                loading.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener()
                    {


                        @Override
                        public void onErrorResponse(VolleyError error) {

                            loading.dismiss();
                            Log.e("hhh",error.toString());
                            Toast.makeText(getApplicationContext(),error.toString(),Toast.LENGTH_LONG).show();
                        }
                    }
            );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Queued only in the branch that misses the cache.
        queue.add(request);}

    }

    /**
     * Called by the player for an audio whose path fails; it only shows the path in a toast.
     */
    @Override
    public void onPathError(JcAudio jcAudio) {
        Toast.makeText(this, jcAudio.getPath() + " with problems", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPausedStatus(JcStatus jcStatus) {

    }

    @Override
    public void onContinueAudioStatus(JcStatus jcStatus) {

    }

    @Override
    public void onPlayingStatus(JcStatus jcStatus) {

    }

    /**
     * Time and completion updates both feed updateProgress.
     */
    @Override
    public void onTimeChangedStatus(JcStatus jcStatus) {
        updateProgress(jcStatus);
    }

    @Override
    public void onCompletedAudioStatus(JcStatus jcStatus) {
        updateProgress(jcStatus);

    }

    @Override
    public void onPreparedAudioStatus(JcStatus jcStatus) {

    }

    /**
     * Inflates the menu and wires the SearchView. searchv is set only here, so searchreset has no
     * view to act on until the menu exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2, menu);
        this.menu = menu;
        final SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchv = (SearchView) menu.findItem(R.id.search).getActionView();
        searchv.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        searchv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning true for a non-empty query tells SearchView the listener handled it,
                // so no search intent is launched. Returning false for an empty one lets the
                // default action run.
                if(s.isEmpty()){searchtext="";}
                else{
                    // Results are shown in a new fragment that gets the query under "search", and
                    // fragmentid becomes 9.
                    FragmenFind ff = new FragmenFind();
                    Bundle bundle = new Bundle();
                    bundle.putString("search", s);
                    ff.setArguments(bundle);
                    fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction0 = fragmentManager.beginTransaction();
                    transaction0.replace(R.id.fm, ff);
                    fragmentid = 9;
                    transaction0.commitAllowingStateLoss();
                    // Show the current bottom bar tab as inactive while search results are displayed
                    BottomBarTab bmt=bottomBar.getCurrentTab();
                    // The tab is shrunk to 0.86 and its icon moved down 8dp, which is 12px at 240
                    // dpi. Its icon and title get the inactive color and alpha, and the icon's
                    // color tag is stored too.
                    final float inactiveScale=0.86f;
                    final int padtop  =convertDpToPixel(8,Main2Activity.this);
                    ViewCompat.setScaleX(bmt, inactiveScale);
                    ViewCompat.setScaleY(bmt, inactiveScale);
                    View v =bmt.findViewById(R.id.bb_bottom_bar_icon);
                    v.setPadding(v.getPaddingLeft(),
                            padtop, v.getPaddingRight(), v.getPaddingBottom());

                 ViewCompat.setScaleX(v, 1);
                    ViewCompat.setScaleY(v, 1);
                    ((AppCompatImageView)v).setColorFilter(bmt.getInActiveColor());
                    v.setTag(R.id.bb_bottom_bar_color_id, bmt.getInActiveColor());
                    TextView tv = bmt.findViewById(R.id.bb_bottom_bar_title);
                    tv.setTextColor(bmt.getInActiveColor());
                    ViewCompat.setAlpha(v, bmt.getInActiveAlpha());
                    ViewCompat.setAlpha(tv, bmt.getInActiveAlpha());
                    bmt.setSelected(false);
                    return true;
                }


                return false;
            }

            // Returning true with no action means typing alone starts nothing; only a submit does.
            @Override
            public boolean onQueryTextChange(String query) {
                return true;
            }
        });
        return true;
    }
    /**
     * Clears the query without submitting it and collapses the view; the try covers calls made
     * before onCreateOptionsMenu has set searchv.
     */
    public void searchreset(){
try {
    searchv.setQuery("", false);
    searchv.setIconified(true);
}
catch (Exception e){

}
    }

    /**
     * Scales by densityDpi / 160 and rounds to the nearest pixel. At 240 dpi 8dp gives 12px. At
     * 420 dpi 8dp gives 21px.
     */
    public static int convertDpToPixel(int dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return Math.round(dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }
    /**
     * Every fragment swap in this class sets the toolbar title through here.
     */
    public void title(String t){
        toolbar.setTitle(t);
    }
    /**
     * If getPackageInfo finds no app with that package, it throws and the intent falls back to the
     * web page URL.
     */
    public static Intent getOpenFacebookIntent(Context context) {
        Intent intent;
       try{ context.getPackageManager()
                .getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
       intent =new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/0000000000000000")); }//Trys to make intent with FB's URI
       catch (Exception e) {
           intent =new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example_page")); //catches and opens a url to the desired page
       }
       return intent;
    }
    /**
     * Every stop cancels notification 100 through removeNotification.
     */
    @Override
    protected void onStop() {
        removeNotification();
        super.onStop();
    }
    /**
     * Cancels only notification id 100; other notifications, such as download ones, are left.
     */
    public void removeNotification(){
        Log.v("rrrrrr","r");
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(100);
    }
    /**
     * Shows the downloads list and adds it to the back stack, without changing the title, colors
     * or fragmentid as the downloads tab does.
     */
    public void fayllar(){
        FragmenFlist f2 = new FragmenFlist();
        fragmentManager =getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fm, f2);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
    /**
     * Posts st as the form field "text" on a new Volley queue rather than the shared AppController
     * queue; the reply and errors are only logged.
     */
    private void errorsend(final String st){
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        StringRequest request= new StringRequest(Request.Method.POST, "https://errors.example/indexforrus.php" , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Json verisi",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("volley",error.toString());
            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> degerler=new HashMap<>();
                degerler.put("text",st);
                return degerler;
            }
        };
        requestQueue.add(request);

    }

    /**
     * Last step of the chain: scrapes new releases into newReleases and splits the hit list into
     * two halves, with every item using a fixed icon URL. finally dismisses the spinner, asks for
     * storage permission and shows the main fragment.
     */
    public void russe(){
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.GET,"http://mp"+getString(R.string.qaqam)+"y.net/",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {

                            Document document = Jsoup.parse(response);
                            Elements hitname = document.select(".col-sm-7.col-xs-12 .playlist a");
                            Elements hitlink = document.select(".col-sm-7.col-xs-12 .playlist a[href]");
                            Elements novname = document.select(".col-sm-5.col-xs-12 a");
                            Elements novlink = document.select(".col-sm-5.col-xs-12 a[href]");
                            for(int i=0;i<novname.size();i++){
                                ItemElement ie = new ItemElement(
                                        "https://roidbay-a570.kxcdn.com/com.jrtstudio.AnotherMusicPlayer/images/icon-120.png",
                                        novname.get(i).text(), "",
                                        "", "","",
                                        "http://mp"+getString(R.string.parti)+"y.net"+novlink.get(i).attr("href"));
                                newReleases.add(ie);}
                            // Integer halving puts the smaller half first: with 7 hits, indices 0
                            // to 2 go to hitsFirst and 3 to 6 to hitsSecond.
                            for(int i=0;i<hitname.size()/2;i++){
                                ItemElement ie = new ItemElement(
                                        "https://roidbay-a570.kxcdn.com/com.jrtstudio.AnotherMusicPlayer/images/icon-120.png",
                                        hitname.get(i).text(), "",
                                        "", "","",
                                        "http://mp"+getString(R.string.parti)+"y.net"+hitlink.get(i).attr("href"));
                                hitsFirst.add(ie);}
                            for(int i=hitname.size()/2;i<hitname.size();i++){

                                ItemElement ie = new ItemElement(
                                        "https://roidbay-a570.kxcdn.com/com.jrtstudio.AnotherMusicPlayer/images/icon-120.png",
                                        hitname.get(i).text(), "",
                                        "", "","",
                                        "http://mp"+getString(R.string.parti)+"y.net"+hitlink.get(i).attr("href"));
                                hitsSecond.add(ie);}

                        } catch (Exception e) {
                            Log.e("maxx",e.toString());
                        } finally {
                            // This is the end of the startup chain, so the spinner shown in
                            // istek1() is dismissed here, or by the request that fails on the
                            // network.
                            loading.dismiss();
                            izin();
                            FragmenParty2 f = new FragmenParty2();
                            Bundle b = new Bundle();
                            b.putParcelableArrayList("1",newReleases);
                            b.putParcelableArrayList("2",hitsFirst);
                            b.putParcelableArrayList("3",hitsSecond);
                            f.setArguments(b);
                            // Uses the fragmentManager field, which only the fragment-switching
                            // handlers and methods assign, not onCreate.
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.fm, f);
                            transaction.addToBackStack(null);
                            transaction.commitAllowingStateLoss();
                            title("Главный");

                        }
                    }
                },
                new Response.ErrorListener()
                {


                    @Override
                    public void onErrorResponse(VolleyError error) {

                        loading.dismiss();
                        Log.e("hhh",error.toString());
                    }
                }
        );

        queue.add(request);


    }

    /**
     * Opens category pos: it loads finalLnk.get(pos) sorted by default and then by popularity, and
     * shows both lists in one fragment titled adee.get(pos). pos must be valid in both lists. A
     * new spinner replaces the loading field for the rest of the activity.
     */
    public void pose(Integer pos,ArrayList<String> finalLnk,ArrayList<String> adee){
        loading = new ProgressDialog(this);
        loading.setCancelable(true);
        loading.setMessage("загрузка...");
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.show();
        final ArrayList<ItemElement> latestItems= new ArrayList<>();
        final ArrayList<ItemElement> popularItems= new ArrayList<>();

        // A one-element array lets the anonymous listener store a new queue, since captured locals
        // must be effectively final.
        final RequestQueue[] queue = {AppController.getInstance().getRequestQueue()};
        StringRequest request = new StringRequest(Request.Method.GET,finalLnk.get(pos),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {

                            Document document = Jsoup.parse(response);
                            Elements nmad = document.select(".name");
                            Elements nmtm = document.select(".time");
                            Elements nmsi = document.select(".size");
                            Elements nmdb = document.select("a.download-btn-link");
                            // The time, size and link lists are read by the same index as the
                            // names, and the size text fills two item fields.
                            for(int i=0;i<nmad.size();i++){
                                ItemElement ie = new ItemElement(
                                        "https://roidbay-a570.kxcdn.com/com.jrtstudio.AnotherMusicPlayer/images/icon-120.png",
                                        nmad.get(i).text(), nmtm.get(i).text(),
                                        nmsi.get(i).text(), "",nmsi.get(i).text(),
                                        "http://mp"+getString(R.string.parti)+"y.net"+nmdb.get(i).attr("href"));
                                latestItems.add(ie);
                            }

                        } catch (Exception e) {
                            Log.e("maxx",e.toString());
                           } finally {
                            // The popularity-sorted request starts only after the first one
                            // finishes, even if it failed. The screen is shown only when the
                            // second response arrives. A network error on either request dismisses
                            // the dialog and shows no screen.
                            queue[0] = AppController.getInstance().getRequestQueue();
                            // The popularity-sorted list is requested from the same URL with the
                            // sort parameter added.
                            StringRequest request = new StringRequest(Request.Method.GET,finalLnk.get(pos)+"?sort=pop",
                                    new Response.Listener<String>()
                                    {
                                        @Override
                                        public void onResponse(String response) {
                                            try {


                                                Document document = Jsoup.parse(response);

                                                Elements nmad = document.select(".name");
                                                Elements nmtm = document.select(".time");
                                                Elements nmsi = document.select(".size");
                                                Elements nmdb = document.select("a.download-btn-link");
                                                for(int i=0;i<nmad.size();i++){
                                                    ItemElement ie = new ItemElement(
                                                            "https://roidbay-a570.kxcdn.com/com.jrtstudio.AnotherMusicPlayer/images/icon-120.png",
                                                            nmad.get(i).text(), nmtm.get(i).text(),
                                                            nmsi.get(i).text(), "",nmsi.get(i).text(),
                                                            "http://mp"+getString(R.string.parti)+"y.net"+nmdb.get(i).attr("href"));
                                                    popularItems.add(ie);}



                                            }  catch (Exception e) {
                                        Log.e("maxx",e.toString());
                                    } finally {
                                                // Runs even if this parse failed, so the fragment
                                                // can show with an empty or partial popular list.
                                                loading.dismiss();

                                                FragmenParty f = new FragmenParty();
                                                Bundle b = new Bundle();
                                                b.putParcelableArrayList("1",latestItems);
                                                b.putParcelableArrayList("2",popularItems);
                                                f.setArguments(b);
                                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                transaction.replace(R.id.fm, f);
                                                transaction.addToBackStack(null);
                                                transaction.commitAllowingStateLoss();
                                                title(adee.get(pos));
                                            }
                                        }
                                    },
                                    new Response.ErrorListener()
                                    {


                                        @Override
                                        public void onErrorResponse(VolleyError error) {

                                            loading.dismiss();
                                            Log.e("hhh",error.toString());
                                        }
                                    }
                            );

                            queue[0].add(request);
                         }
                    }
                },
                new Response.ErrorListener()
                {


                    @Override
                    public void onErrorResponse(VolleyError error) {

                        loading.dismiss();
                        Log.e("hhh",error.toString());
                    }
                }
        );

        queue[0].add(request);

    }

    /**
     * Fetches a track page on a background thread and hands its first M4A link to dowe.
     * doInBackground returns the body, or null on a non-200 status or any exception. The body is
     * decoded with the platform default charset.
     */
    class RequestTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... uri) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response;
            String responseString = null;
            try {
                response = httpclient.execute(new HttpGet(uri[0]));
                StatusLine statusLine = response.getStatusLine();
                if(statusLine.getStatusCode() == HttpStatus.SC_OK){
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    responseString = out.toString();
                    out.close();
                } else{
                    //Closes the connection.
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } catch (Exception e) {
               Log.e("bax",e.toString());
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                Document document = Jsoup.parse(result);

                Elements title = document.select(".col-md-3.col-sm-4.col-xs-6.text-center.downbuttonbox a");
                Elements url = document.select(".col-md-3.col-sm-4.col-xs-6.text-center.downbuttonbox a[href]");
                String t;

                for(int i=0;i<title.size();i++){
                    t=title.get(i).text();
                    if(t.contains("M4A")){
                          dowe(url.get(i).attr("href"),player.getCurrentAudio().getTitle());
                        break;}
                }

            } catch (Exception e) {
                Log.e("bax",e.toString());
            }}}


    /**
     * Same fetch as RequestTask, but the file link is the first ".download a[href]" match; no
     * match makes get(0) throw, and that is only logged.
     */
    class RequestTask2 extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... uri) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response;
            String responseString = null;
            try {
                response = httpclient.execute(new HttpGet(uri[0]));
                StatusLine statusLine = response.getStatusLine();
                if(statusLine.getStatusCode() == HttpStatus.SC_OK){
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    response.getEntity().writeTo(out);
                    responseString = out.toString();
                    out.close();
                } else{
                    //Closes the connection.
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
            } catch (Exception e) {
                Log.e("bax",e.toString());
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                Document document = Jsoup.parse(result);

                Elements url = document.select(".download a[href]");
                dowe(url.get(0).attr("href"),player.getCurrentAudio().getTitle());

            } catch (Exception e) {
                Log.e("bax",e.toString());
            }}}
    /**
     * Stops and releases every video player, ignoring errors; oxut calls it before starting audio.
     */
    public void videodayandir(){
        try{
        JzvdStd.releaseAllVideos();}
        catch (Exception e){

        }
    }
    /**
     * Downloads go to the public Downloads folder, or to the app cache folder when that is
     * unavailable.
     */
    public File getParentFile(@NonNull Context context) {
        File externalSaveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (externalSaveDir == null) {
            externalSaveDir = context.getCacheDir();
        }
        return externalSaveDir;
    }

}
