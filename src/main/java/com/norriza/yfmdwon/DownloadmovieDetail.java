/*
 * Shows one movie's details, fetched by id from a JSON web endpoint, and lets the user open its
 * torrents as magnet links or download its .torrent files. onCreate reads the id and cover URLs
 * from the launching intent, binds the views and starts the cover and blurred-background loads,
 * then calls retrieveMovieDetail. That request's success listener fills the views and stores the
 * trailer code, the title and the torrent entries in fields. Only then does it attach the click
 * listeners for the magnet and download views, which read those fields. Magnet URIs come from
 * generateMagneticUrl, and .torrent files are queued with the system DownloadManager by
 * dwnladtorrent.
 */
package com.norriza.yfmdwon;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.norriza.filmobrowseryify.R;
import com.norriza.yfmdwon.Support.UtilHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends YouTubeBaseActivity because the YouTube player API needs a YouTubePlayerView to be
 * hosted by that activity type before initialize can succeed.
 */
public class DownloadmovieDetail extends YouTubeBaseActivity {
    /**
     * Dialog id that DownloadFileFromURL passes to showDialog and dismissDialog; onCreateDialog
     * builds the horizontal progress dialog only for this value.
     */
    public static final int progress_bar_type = 0;
    TextView tv_runtime;
    TextView tv_watchtrailer;
    ImageView bck;
    String id = "";
    String mvetitle = "";
    TextView tv_year;
    TextView tv_rating;
    TextView tv_genre;
    TextView tv_title;
    /**
     * Both of these are TextViews despite the ll_ prefix; the response listener makes them open
     * the download prompt for the first and second torrent file.
     */
    TextView tv_seven, ll_thosand;
    ImageView iv_bgblur, img_genre;
    TextView tv_status;
    TextView tv_overview;
    LinearLayout ll_layparent;
    ImageView user_img;
    String yt_trailer_code;
    YouTubePlayerView youTubePlayerView;
    /**
     * Layouts whose clicks open a magnet link for the first or second torrent entry of the
     * response.
     */
    LinearLayout ll_seven_magnet, ll_thousand_magent;
    /**
     * Both lists are filled in response order, so index i of torrent is the URL also stored under
     * "url" in torrent_detail at index i. Each successful response appends to them, and nothing
     * clears them.
     */
    ArrayList<String> torrent = new ArrayList<>();
    ArrayList<HashMap> torrent_detail = new ArrayList<>();
    /**
     * Holds the dialog most recently built by watchtrailer.
     */
    Dialog trailerDialog;
    ProgressBar progress_details;
    /**
     * progressDialog covers the detail request and shows the percentage text in
     * downloadfromserver; pDialog is created in onCreateDialog for DownloadFileFromURL.
     */
    ProgressDialog progressDialog;
    private ProgressDialog pDialog;
    String medium_cover_image = "";
    String large_cover_image = "";
    /**
     * PRDownloader id of the download last started by downloadfromserver, 0 until then; its status
     * decides whether the next call pauses, resumes or starts a download.
     */
    int downloadIdOne = 0;
    UtilHelper utilHelper;
    TextView tv_mvename;
    InterstitialAd mInterstitialAd;
    /**
     * Built when the activity object is created; it names the same folder that dwnladtorrent and
     * downloadfromserver create.
     */
    String pathmyapp = Environment.getExternalStorageDirectory().toString() + "/Filmobrowser";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloadmovie_detail);
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        progressDialog = new ProgressDialog(this);
        // The "" + prefix turns a missing extra into the text "null", so the request below is
        // still sent, with that text as the id.
        id = "" + getIntent().getStringExtra("id");
        // Both cover URLs are optional; without the extras the fields keep their initial values.
        if (getIntent().hasExtra("medium_cover_image")) {
            medium_cover_image = "" + getIntent().getStringExtra("medium_cover_image");
        }
        if (getIntent().hasExtra("large_cover_image")) {
            large_cover_image = "" + getIntent().getStringExtra("large_cover_image");
        }
        utilHelper = new UtilHelper();
        img_genre = findViewById(R.id.img_genre);
        bck = findViewById(R.id.bck);
        user_img = findViewById(R.id.user_img);
        tv_runtime = findViewById(R.id.tv_runtime);
        tv_watchtrailer = findViewById(R.id.tv_watchtrailer);
        tv_year = findViewById(R.id.tv_year);
        tv_rating = findViewById(R.id.tv_rating);
        tv_genre = findViewById(R.id.tv_genre);
        tv_title = findViewById(R.id.tv_title);
        tv_seven = findViewById(R.id.tv_seven);
        ll_thosand = findViewById(R.id.ll_thosand);
        tv_overview = findViewById(R.id.tv_overview);
        tv_status = findViewById(R.id.tv_status);
        iv_bgblur = findViewById(R.id.iv_bgblur);
        ll_layparent = findViewById(R.id.ll_layparent);
        ll_seven_magnet = findViewById(R.id.ll_seven_magnet);
        ll_thousand_magent = findViewById(R.id.ll_thousand_magent);
        tv_mvename = findViewById(R.id.tv_mvename);
        progress_details = findViewById(R.id.progress_details);
        // The montserrat face goes to the title, the semibold face to labels, year, genre and
        // rating, and the bold face to the overview.
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "montserrat.ttf");
        Typeface typeface2 = Typeface.createFromAsset(getApplicationContext().getAssets(), "source-sans-pro.semibold.ttf");
        Typeface typeface3 = Typeface.createFromAsset(getApplicationContext().getAssets(), "champanebold.ttf");
        tv_overview.setTypeface(typeface3);
        tv_seven.setTypeface(typeface2);
        ll_thosand.setTypeface(typeface2);
        tv_year.setTypeface(typeface2);
        tv_genre.setTypeface(typeface2);
        tv_rating.setTypeface(typeface2);
        tv_title.setTypeface(typeface);
        tv_mvename.setTypeface(typeface2);
        // PRDownloader must be initialized before downloadfromserver queries a status or starts a
        // download.
        PRDownloader.initialize(getApplicationContext());
        // The medium cover is decoded to a Bitmap rather than shown directly, so Blurry can blur a
        // copy scaled down by the sampling factor 2 into the background view.
        Glide.with(getApplicationContext())
                .load(medium_cover_image)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Blurry.with(getApplicationContext())
                                .sampling(2)
                                .animate()
                                .from(resource)
                                .into(iv_bgblur);
                    }
                });
        // The large cover from the intent shows at once; the response listener later loads the
        // API's medium cover into the same view.
        Glide.with(getApplicationContext()).load(large_cover_image).into(img_genre);
        bck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The player in the activity layout; the response listener initializes it, and
        // watchtrailer later points this field at the player of its own dialog.
        youTubePlayerView = findViewById(R.id.youtubeview);
        // The dialog is shown before the request is queued. The success listener dismisses it, and
        // so does the error listener.
        progressDialog.show();
        progressDialog.setMessage("Please wait...");
        retrieveMovieDetail(id);
        // The interstitial is requested now so it may be ready when a download view is tapped;
        // those listeners show it only if isLoaded is true.
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        requestNewInterstitial();
        tv_watchtrailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchtrailer();
            }
        });
    }

    /**
     * Creates a fresh queue for each call and sends one GET for the movie id; both listeners run
     * on the main thread, so they may touch views directly.
     */
    void retrieveMovieDetail(String id) {
        // The queue's threads end once its one request has been answered.
        final RequestQueue queue = Volley.newRequestQueue(this);
        // The id is appended to the query unencoded.
        String url = "https://yts.ag/api/v2/movie_details.json?movie_id=" + id;
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Stopped first, so the queue's threads end even if parsing below throws.
                        queue.stop();
                        String res = "" + response.toString();
                        Log.d("moviedetailresponse", "" + response.toString());
                        // Any missing key throws JSONException and skips the rest of this block:
                        // views after that point keep their layout text, and the click listeners
                        // are never set, so the magnet and download views do nothing.
                        try {
                            progressDialog.dismiss();
                            JSONObject data = response.getJSONObject("data");
                            JSONObject movie = data.getJSONObject("movie");
                            String title = movie.getString("title");
                            String background_image = movie.getString("background_image");
                            String rating = movie.getString("rating");
                            String runtime = movie.getString("runtime");
                            yt_trailer_code = movie.getString("yt_trailer_code");
                            // These locals shadow the fields of the same names, so the fields keep
                            // the values read from the intent.
                            String medium_cover_image = movie.getString("medium_cover_image");
                            String large_cover_image = movie.getString("large_cover_image");
                            String year = movie.getString("year");
                            String description_intro = movie.getString("description_intro");
                            String movie_id = movie.getString("id");
                            String mpa_rating = movie.getString("mpa_rating");
                            JSONArray genres = movie.getJSONArray("genres");
                            HashMap hm_genre = new HashMap();
                            StringBuilder buf = new StringBuilder(100);
                            // Joins the genres with commas and no trailing one: ["Action","Drama"]
                            // gives "Action,Drama", and an empty array gives empty text.
                            for (int i = 0; i < genres.length(); i++) {
                                String ge = "" + genres.get(i);
                                if (i == (genres.length() - 1)) {
                                    buf.append(ge);
                                } else {
                                    buf.append(ge + ",");
                                }
                                Log.d("gebte", "" + ge);
                            }
                            Log.d("genrearray", "" + genres);

                            hm_genre.put("title", title);
                            hm_genre.put("background_image", background_image);
                            hm_genre.put("rating", rating);
                            hm_genre.put("runtime", runtime + " mins");
                            hm_genre.put("yt_trailer_code", yt_trailer_code);
                            hm_genre.put("medium_cover_image", medium_cover_image);
                            hm_genre.put("large_cover_image", large_cover_image);
                            hm_genre.put("year", year);
                            hm_genre.put("id", movie_id);
                            tv_title.setText(title);
                            // Spaces become underscores, so "The Matrix" is stored as
                            // "The_Matrix"; this value is the magnet display name and the base of
                            // the download file name.
                            mvetitle = title;
                            mvetitle = mvetitle.replace(" ", "_");
                            tv_overview.setText(description_intro);
                            tv_rating.setText(rating);
                            tv_runtime.setText(runtime + " mins");
                            tv_status.setText(mpa_rating);
                            tv_year.setText(year);
                            tv_mvename.setText(title);
                            tv_genre.setText(buf + "");
                            Glide.with(getApplicationContext()).load(medium_cover_image).into(img_genre);
                            progress_details.setVisibility(View.GONE);
                            // On success the trailer is cued, which loads it without starting
                            // playback; a failed initialization is ignored and the player stays
                            // empty.
                            youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                                @Override
                                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                                    youTubePlayer.cueVideo(yt_trailer_code);

                                }

                                @Override
                                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                                }
                            });
                            // Each entry's url, hash, quality and size are read as strings; a
                            // missing key in any entry ends the parse before the listeners are
                            // attached.
                            JSONArray jsonArray = movie.getJSONArray("torrents");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String url = jsonObject.getString("url");
                                String hash = jsonObject.getString("hash");
                                String quality = jsonObject.getString("quality");
                                String size = jsonObject.getString("size");
                                torrent.add(url);
                                Log.d("url", "" + url);
                                Log.d("size", "" + size);
                                Log.d("quality", "" + quality);
                                HashMap hm_magnet = new HashMap();
                                hm_magnet.put("url", url);
                                hm_magnet.put("size", size);
                                hm_magnet.put("quality", quality);
                                hm_magnet.put("hash", hash);
                                torrent_detail.add(hm_magnet);
                            }
                            // Opens a magnet link for entry 0; an empty list makes the click do
                            // nothing.
                            ll_seven_magnet.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (torrent_detail.isEmpty()) {
                                        return;
                                    }
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // An encoding failure is only logged, and the intent is then
                                    // started without data.
                                    try {
                                        intent.setData(Uri.parse(generateMagneticUrl("" + torrent_detail.get(0).get("hash"), mvetitle)));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    // ACTION_VIEW on a magnet URI throws ActivityNotFoundException
                                    // when no installed app handles it; that becomes a toast.
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(getApplicationContext(), "No suitable app found", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            ll_thousand_magent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A movie with a single torrent has no second one to open.
                                    if (torrent_detail.size() < 2) {
                                        return;
                                    }
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    try {
                                        intent.setData(Uri.parse(generateMagneticUrl("" + torrent_detail.get(1).get("hash"), mvetitle)));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(getApplicationContext(), "No suitable app found", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // Shows the interstitial if ready, then a prompt naming the target
                            // folder; only the prompt's download view enqueues entry 0 through
                            // dwnladtorrent.
                            tv_seven.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (torrent.isEmpty()) {
                                        return;
                                    }
                                    {
                                        if (mInterstitialAd.isLoaded()) {
                                            mInterstitialAd.show();
                                        }
                                        AlertDialog.Builder builderSingle = new AlertDialog.Builder(DownloadmovieDetail.this);
                                        // The builder's false is overridden after show by
                                        // setCancelable(true), so Back closes the prompt without
                                        // starting a download.
                                        builderSingle.setCancelable(false);
                                        LayoutInflater inflater = getLayoutInflater();
                                        final View dialogView = inflater.inflate(R.layout.downloadalert, null);
                                        builderSingle.setView(dialogView);
                                        final AlertDialog alertDialog = builderSingle.create();
                                        alertDialog.show();
                                        alertDialog.setCancelable(true);
                                        final TextView tv_path = dialogView.findViewById(R.id.tv_path);
                                        TextView tv_dwnld = dialogView.findViewById(R.id.tv_dwnld);
                                        tv_path.setText("Your torrent will download in sdcard/Filmobrowser/" + mvetitle);
                                        tv_dwnld.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The prompt closes after the request is enqueued,
                                                // so each tap of the download view queues one file.
                                                dwnladtorrent("" + torrent.get(0));
                                                Log.d("720torrent", "" + torrent.get(0));
                                                alertDialog.dismiss();
                                            }
                                        });
                                    }
                                }
                            });
                            // Same flow as tv_seven, for entry 1.
                            ll_thosand.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A movie with a single torrent has no second one to download.
                                    if (torrent.size() < 2) {
                                        return;
                                    }
                                    {
                                        if (mInterstitialAd.isLoaded()) {
                                            mInterstitialAd.show();
                                        }
                                        AlertDialog.Builder builderSingle = new AlertDialog.Builder(DownloadmovieDetail.this);
                                        builderSingle.setCancelable(false);
                                        LayoutInflater inflater = getLayoutInflater();
                                        final View dialogView = inflater.inflate(R.layout.downloadalert, null);
                                        builderSingle.setView(dialogView);
                                        final AlertDialog alertDialog = builderSingle.create();
                                        alertDialog.show();
                                        alertDialog.setCancelable(true);
                                        final TextView tv_path = dialogView.findViewById(R.id.tv_path);
                                        TextView tv_dwnld = dialogView.findViewById(R.id.tv_dwnld);
                                        tv_path.setText("Your torrent will download in sdcard/Filmobrowser/" + mvetitle);
                                        tv_dwnld.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dwnladtorrent("" + torrent.get(1));
                                                Log.d("1080torrent", "" + torrent.get(1));
                                                alertDialog.dismiss();
                                            }
                                        });
                                    }
                                }
                            });
                            Log.d("jsonArray", "" + movie);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not the parse above succeeded.
                        Log.d("JSONObject", "" + res);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops the queue and hides both loading indicators; the views keep their layout
                // text and no click listeners are attached.
                queue.stop();
                progressDialog.dismiss();
                progress_details.setVisibility(View.GONE);
                String ertext = "" + error.getMessage();
                Log.d("volleyError", "" + error);
                Log.d("volleyError", "" + ertext);
                error.printStackTrace();
            }
        });
        // Timeout 10 000 ms, one retry, backoff multiplier 1: the retry waits 10 000 + 10 000 × 1
        // = 20 000 ms, so a silent server reaches the error listener after about 30 s.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(10),
                1,
                1));
        queue.add(getRequest);
    }

    /**
     * Hands the URL to the system DownloadManager and returns at once; the system performs the
     * download and posts the notifications, so leaving the activity does not stop it.
     */
    void dwnladtorrent(String url) {
        // The same GetDateTime(7) text goes into both the notification description and the file
        // name.
        String pattern = "" + utilHelper.GetDateTime(7);
        // Creates the folder when absent, before DownloadManager is asked to write into it.
        File direct2 = new File(Environment.getExternalStorageDirectory() + "/" + "Filmobrowser");
        if (!direct2.exists()) {
            direct2.mkdirs();
        }
        DownloadManager downloadManager = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri Download_Uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

        //Setting title of request
        request.setTitle("Filmobrowser");

        //Setting description of request
        request.setDescription("Downloading " + pattern);

        //Set the local destination for the downloaded file to a path within the public external storage directory
        // Characters that a file name can't hold, such as the slash of "Face/Off", become "_".
        request.setDestinationInExternalPublicDir("/Filmobrowser", mvetitle.replaceAll("[\\\\/:*?\"<>|]", "_") + pattern + ".torrent");
        // The notification stays visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Wi-Fi or mobile data are allowed, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false);
        downloadManager.enqueue(request);
        Toast.makeText(getApplicationContext(), "Downloading started...", Toast.LENGTH_SHORT).show();


    }

    /**
     * Managed-dialog hook: showDialog(progress_bar_type) reaches here the first time, and the
     * activity keeps the returned dialog for later showDialog calls; any other id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Loads a new ad into the shared interstitial; onCreate calls it once, before any download
     * view can show it.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Each call builds a new cancelable dialog with its own player, replaces youTubePlayerView
     * with it and cues yt_trailer_code, which holds whatever the response stored, null before any
     * response.
     */
    public void watchtrailer() {
        android.app.AlertDialog.Builder builderSingle = new android.app.AlertDialog.Builder(DownloadmovieDetail.this);
        builderSingle.setCancelable(true);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.wtach_trailer, null);
        youTubePlayerView = dialogView.findViewById(R.id.youtubeview);
        youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                youTubePlayer.cueVideo(yt_trailer_code);

            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }
        });
        builderSingle.setView(dialogView);
        trailerDialog = builderSingle.create();
        // A transparent window background leaves only the inflated layout visible.
        trailerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        trailerDialog.show();
    }

    /**
     * Acts as a toggle on downloadIdOne: a running download is paused, a paused one resumed,
     * otherwise a new download of url into the folder as name.torrent starts and its id is stored.
     * Progress appears as text in progressDialog.
     */
    void downloadfromserver(String url, String name, String hash) {
        File direct = new File(Environment.getExternalStorageDirectory() + "/" + "Filmobrowser");
        if (!direct.exists()) {
            direct.mkdirs();
        }

        final String dirPath = direct.getAbsolutePath();
        if (Status.RUNNING == PRDownloader.getStatus(downloadIdOne)) {
            PRDownloader.pause(downloadIdOne);
            return;
        }

        if (Status.PAUSED == PRDownloader.getStatus(downloadIdOne)) {
            PRDownloader.resume(downloadIdOne);
            return;
        }
        downloadIdOne = PRDownloader.download(url, dirPath, name + ".torrent")
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                }).setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Multiplies before dividing so integer division keeps the percent: 512
                        // 000 of 2 048 000 bytes gives 51 200 000 / 2 048 000 = 25.
                        long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                        progressDialog.setMessage("" + String.valueOf((int) (progressPercent)) + " %");

                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.d("download", "completed");
                        progressDialog.dismiss();
                        try {

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // On completion the magnet link built from hash and name is opened,
                            // not the downloaded file.
                            intent.setData(Uri.parse(generateMagneticUrl(hash, name)));
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.d("Exception", "" + e.getMessage());
                            Toast.makeText(getApplicationContext(), "No suitable app found", Toast.LENGTH_SHORT).show();
                        }


                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.d("download", "" + error.isServerError());
                        Log.d("download", "" + error.isConnectionError());
                    }
                });
    }

    /**
     * Downloads f_url[0] off the main thread into the storage root as mvetitle plus the date text
     * plus ".torrent". onPreExecute and onPostExecute run on the main thread and show and dismiss
     * the managed dialog around doInBackground, and onProgressUpdate feeds it the percent.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(progress_bar_type);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // The server's declared size is the percent denominator: after 4 096 of 16 384
                // bytes, (4 096 × 100) / 16 384 publishes "25".
                int lenghtOfFile = conection.getContentLength();
                // Reads through an 8 192-byte buffer, handed out in 1 024-byte chunks by the loop
                // below.
                input = new BufferedInputStream(conection.getInputStream(), 8192);
                String pattern = "" + utilHelper.GetDateTime(7);
                output = new FileOutputStream(Environment.getExternalStorageDirectory()
                        + "/" + mvetitle + pattern + ".torrent");

                byte data[] = new byte[1024];

                long total = 0;

                // read returns -1 at end of stream, which ends the loop.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The percent travels as a String because that is this task's progress type;
                    // onProgressUpdate parses it back.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            } finally {
                // Closes what a failure left open; closing the input releases the connection.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                    Log.e("Error: ", "" + e.getMessage());
                }
            }

            // Always null; onPostExecute ignores its argument.
            return null;
        }

        /**
         * Runs on the main thread; pDialog is the dialog onCreateDialog built for
         * progress_bar_type.
         */
        protected void onProgressUpdate(String... progress) {
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            dismissDialog(progress_bar_type);
        }

    }

    /**
     * Returns a chooser limited to the activities resolving launch whose package name contains
     * "torrent", or null when none match. Each candidate is a clone, so setPackage never alters
     * the caller's intent.
     */
    public Intent generateTorrentIntent(Context context, final String fileName, Intent launch) {
        // Collect the installed torrent clients that can handle the intent and offer them in a chooser
        final List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(launch, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.size() > 0) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            for (ResolveInfo info : activities) {
                Intent targeted = (Intent) launch.clone();
                targeted.setPackage(info.activityInfo.packageName);
                if (info.activityInfo.packageName.contains("torrent"))
                    targetedShareIntents.add(targeted);
            }

            if (targetedShareIntents.size() > 0) {
                // The first match becomes the chooser target and is removed, so it is not listed
                // twice: with three matches, one is the target and two go into
                // EXTRA_INITIAL_INTENTS.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                return chooserIntent;
            }
        }
        return null;
    }

    public String generateMagneticUrl(String mHash, String mName) throws UnsupportedEncodingException {

        /**
         *  get magnetic url
         *  */
        String magneticUrl = ("magnet:?xt=urn:btih:" + mHash + "&dn=");
        // URLEncoder writes spaces as "+", which is swapped for "%20": "My Movie" becomes
        // "My%20Movie", while underscores pass unchanged.
        magneticUrl += URLEncoder.encode(mName, "utf-8").replace("+", "%20");
        Log.e("TAG", "after mName encode = " + magneticUrl);

        /**
         *  add trackers
         */
        String[] trackers = {
                "udp://open.demonii.com:1337/announce",
                "udp://tracker.openbittorrent.com:80",
                "udp://tracker.coppersurfer.tk:6969",
                "udp://glotorrents.pw:6969/announce",
                "udp://tracker.opentrackr.org:1337/announce",
                "udp://torrent.gresille.org:80/announce",
                "udp://p4p.arenabg.com:1337",
                "udp://tracker.leechers-paradise.org:6969",};

        // Each tracker adds one "&tr=" parameter in list order, encoded so ":" and "/" become %3A
        // and %2F; hash "ABC" with name "A_B" yields
        // "magnet:?xt=urn:btih:ABC&dn=A_B&tr=udp%3A%2F%2F…".
        String tr = "";
        for (String track : trackers) {
            tr += "&tr=" + URLEncoder.encode(track, "utf-8").replace("+", "%20");
        }

        Log.e("TAG", "after tracker encode = " + tr);

        Log.e("TAG", "final magnetic url  = " + (magneticUrl + tr));

        return magneticUrl + tr;
    }
}
