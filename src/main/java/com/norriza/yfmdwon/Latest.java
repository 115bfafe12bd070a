/*
 * Shows a paged grid of movies fetched as JSON from a public listing endpoint, 50 per page, along
 * with banner and interstitial ads. onCreateView builds a three-column grid, requests page 1 and
 * adds a scroll listener that asks for the next page once the last item is on screen. The loading
 * flag is cleared when a scroll starts a request and set again in both Volley callbacks, so the
 * listener cannot ask for another page until the last one is answered. Each response appends movie
 * maps to arrmap and torrent sizes to toreent1 and toreent2 at matching indexes, and the adapter
 * reads all three by position. Tapping a card opens the detail screen for that movie.
 */
package com.norriza.yfmdwon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.norriza.filmobrowseryify.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Latest extends Fragment {
    /**
     * One-based page index, raised by the scroll listener just before each further request.
     */
    int page = 1;
    RecyclerAdapter adapter;
    /**
     * The adapter's backing list: one map per movie in the order received, keyed by the field
     * names copied in onResponse.
     */
    ArrayList<HashMap<String, String>> arrmap = new ArrayList<>();
    /**
     * These hold the sizes of each movie's first and second torrent, one entry per movie at that
     * movie's index in arrmap, shown on the card's two buttons.
     */
    ArrayList<HashMap<String, String>> toreent1 = new ArrayList<>();
    ArrayList<HashMap<String, String>> toreent2 = new ArrayList<>();

    RecyclerView rv_recyclerview;
    ProgressBar pb_progressdwbld;
    GridLayoutManager linearLayoutManager;
    /**
     * Refreshed on every downward scroll and read only inside the listener.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * True when a new page may be requested. It is false from a scroll-triggered request until
     * that request's response or error arrives.
     */
    private boolean loading = true;
    InterstitialAd mInterstitialAd ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the activity_toprated layout, which must hold the rv_recyclerview, pb_progressdwbld
        // and adView ids looked up here.
        View view=inflater.inflate(R.layout.activity_toprated,container,false);
        rv_recyclerview = view.findViewById(R.id.rv_recyclerview);
        pb_progressdwbld = view.findViewById(R.id.pb_progressdwbld);
        // Three columns. getChildCount counts cells, not rows, so the paging test below works in
        // items.
        linearLayoutManager = new GridLayoutManager(getContext(),3);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_recyclerview.setLayoutManager(linearLayoutManager);
        // The adapter keeps a reference to arrmap itself, so movies appended by later responses
        // appear after notifyDataSetChanged without a new adapter.
        adapter = new RecyclerAdapter(arrmap);
        rv_recyclerview.setAdapter(adapter);

        // Page 1 is fetched right away, and its answer hides pb_progressdwbld.
        retrieveMovies(page);


        MobileAds.initialize(getContext(),
                "ca-app-pub-0000000000000000~0000000000");
        final AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()

                .build();
        mAdView.loadAd(adRequest);

        // The banner is made visible only after an ad has loaded. Until then it keeps the
        // visibility the layout gives it.
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        // The interstitial is loaded once here and shown on a card tap if it is ready by then.
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        requestNewInterstitial();

        rv_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls (negative dy) and layout passes (zero dy) are ignored, so paging
                // happens only while moving down.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                    // This is true once the last item is on screen. For example, a first visible
                    // item of 41 plus 9 visible children against 50 items gives 50 >= 50, so page
                    // 2 is requested. While that page is loading, further scrolls ask for nothing.
                    if (loading && visibleItemCount + pastVisiblesItems >= totalItemCount) {
                        Log.v("...", "Last Item Wow !");
                        //Do pagination.. i.e. fetch new data
                        loading = false;
                        // The page number rises before the request. A failed request therefore
                        // leaves it advanced, and the next trigger asks for the page after it.
                        page++;
                        Log.d("pagepage", "" + page);

                        retrieveMovies(page);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Fetches one page through its own new request queue, then appends that page's movies and
     * torrent sizes. The page parameter shadows the field of the same name.
     */
    void retrieveMovies(final int page) {

        // The queue's threads end once its one request has been answered.
        final RequestQueue queue = Volley.newRequestQueue(getContext());

        // limit=50 fixes the page size, so page n+1 is requested once item 50n comes into view.
        String oURL = "https://yts.ag/api/v2/list_movies.json?limit=50&page=" + page;

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, oURL, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The queue is stopped and paging reopened before parsing starts, so a
                        // parse failure still lets the next scroll request a page.
                        queue.stop();
                        loading = true;
                        pb_progressdwbld.setVisibility(View.GONE);
                        try {
                            // A missing data, movies or field key other than genres and torrents
                            // throws JSONException, which ends the loop. Movies already appended
                            // from this page stay in the list.
                            JSONObject job = response.getJSONObject("data");
                            JSONArray jarr = job.getJSONArray("movies");
                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject obj = (JSONObject) jarr.get(i);
                                String title = obj.getString("title");
                                String background_image = obj.getString("background_image");
                                String rating = obj.getString("rating");
                                String runtime = obj.getString("runtime");
                                String yt_trailer_code = obj.getString("yt_trailer_code");
                                String medium_cover_image = obj.getString("medium_cover_image");
                                String large_cover_image = obj.getString("large_cover_image");
                                String year = obj.getString("year");
                                String id = obj.getString("id");

                                HashMap<String, String> hashmap = new HashMap<>();
                                hashmap.put("title", title);
                                hashmap.put("background_image", background_image);
                                hashmap.put("rating", rating);
                                hashmap.put("runtime", runtime);
                                hashmap.put("yt_trailer_code", yt_trailer_code);
                                hashmap.put("medium_cover_image", medium_cover_image);
                                hashmap.put("large_cover_image", large_cover_image);
                                hashmap.put("year", year);
                                hashmap.put("id", id);
                                arrmap.add(hashmap);
                                // A movie without a torrents key is treated as having an empty
                                // array, so it still gets the blank sizes below.
                                JSONArray jtarr1 = obj.has("torrents") ? obj.getJSONArray("torrents") : new JSONArray();
                                for (int k = 0; k < jtarr1.length(); k++) {
                                    JSONObject jcatobj = jtarr1.getJSONObject(k);


                                    String url = jcatobj.getString("url");
                                    String size = jcatobj.getString("size");

                                    String quality = jcatobj.getString("quality");
                                    HashMap<String, String> hashmap1 = new HashMap<>();
                                    hashmap1.put("url", url);
                                    hashmap1.put("size", size);
                                    hashmap1.put("quality", quality);

                                    pb_progressdwbld.setVisibility(View.GONE);
                                    // Only the first two torrents are kept. A third or later one
                                    // is parsed and then dropped.
                                    if (k==0)
                                    {
                                        toreent1.add(hashmap1);
                                    }
                                    else if(k==1)
                                    {
                                        toreent2.add(hashmap1);
                                    }



                                }
                                // A movie with fewer than two torrents gets blank sizes for the
                                // missing ones, so the three lists stay in step.
                                HashMap<String, String> nosize = new HashMap<>();
                                nosize.put("size", "");
                                if (jtarr1.length() < 1) toreent1.add(nosize);
                                if (jtarr1.length() < 2) toreent2.add(nosize);

                                // This runs inside the loop, once per movie, so a full page of 50
                                // causes 50 full refreshes of the grid.
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        loading = true;
                        pb_progressdwbld.setVisibility(View.GONE);
                        // Any failure, including a timeout after the retry, opens the VPN dialog
                        // while the fragment is still attached.
                        if (isAdded()) showvpnalert();
                        String errorstring = "" + error.getMessage();
                        Log.d("volleyError", "" + error);
                        Log.d("volleyError", "" + errorstring);
                        error.printStackTrace();
                    }
                });
        // The timeout is 10 seconds with one retry and a backoff multiplier of 1. Volley grows the
        // timeout by timeout times multiplier on a retry, so the second attempt waits 20 seconds
        // before onErrorResponse runs.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        queue.add(jsObjRequest);

    }

    /**
     * Loads a plain ad request with no targeting into the interstitial. The ad can be shown only
     * once isLoaded returns true.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()

                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Binds the entries of arrmap to downloadmovielist cards and reads the button sizes from
     * toreent1 and toreent2 at the same position.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        Context context;
        /**
         * movie_title is overwritten on every bind rather than held per card.
         */
        String movie_title = "";
        String Farmer_Image = "";
        String Farmer_Village = "";
        String Upload_Status = "";
        ArrayList<HashMap<String, String>> movie_list;

        public RecyclerAdapter(ArrayList<HashMap<String, String>> movie_list) {

            this.movie_list = movie_list;
        }

        @Override
        public int getItemCount() {
            // This is the same list as movie_list, because the only construction passes arrmap.
            return arrmap.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                // A missing key becomes the text "null" through the "" + concatenation.
                movie_title = "" + movie_list.get(position).get("title");


                String yearname = "" + movie_list.get(position).get("year");

                String imageurl = "" + movie_list.get(position).get("medium_cover_image");
                // The title and year are joined with no space, for example "Heat(1995)".
                holder.genres_name.setText("" + movie_title+"("+yearname+")");
                holder.bt_dwnd2.setText(""+toreent2.get(holder.getAdapterPosition()).get("size"));
                holder.bt_dwnd1.setText(""+toreent1.get(holder.getAdapterPosition()).get("size"));


                holder.genres_name.setTextColor(getResources().getColor(R.color.white));

                // The first load puts the cover straight into the image. The second fetches the
                // same URL as a bitmap to build a palette and then sets the image again.
                Glide.with(getContext())
                        .load("" + imageurl)

                        .into(holder.img_genre);

                Glide.with(getContext())
                        .load("" + imageurl)
                        .asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        holder.img_genre.setImageBitmap(bitmap);


                        Palette.from(bitmap)
                                .generate(new Palette.PaletteAsyncListener() {
                                    @Override
                                    public void onGenerated(Palette palette) {
                                        // Falls back to ubercolor when the cover has no dark
                                        // vibrant swatch. The card's own resources are read, as
                                        // the fragment may have gone by the time this runs.
                                        int darkVibrant = palette.getDarkVibrantColor(holder.genres_name.getResources().getColor(R.color.ubercolor));

                                        holder.genres_name.setBackgroundColor(darkVibrant);

                                    }
                                });

                    }
                });


                // The card's spinner is hidden as soon as the image loads are started, not when
                // they finish.
                holder.progress_list.setVisibility(View.GONE);


                holder.ll_movie.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The detail screen starts right after this check, whether or not an ad
                        // was shown.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        // Uses the position captured when this card was bound.
                        String id = "" +movie_list.get(position).get("id");
                        String medium_cover_image = "" +movie_list.get(position).get("medium_cover_image");
                        String large_cover_image = "" +movie_list.get(position).get("large_cover_image");


                        // The detail screen receives the movie id and both cover URLs as string
                        // extras.
                        Intent intent=new Intent(getContext(),DownloadmovieDetail.class);
                        intent.putExtra("id",id);
                        intent.putExtra("medium_cover_image",medium_cover_image);
                        intent.putExtra("large_cover_image",large_cover_image);
                        startActivity(intent);

                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Latest.RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated with the parent's layout params but not attached, because
            // RecyclerView adds it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloadmovielist, parent, false);

            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView img_genre;
            private TextView genres_name;
            CardView ll_movie;
            private Button bt_dwnd1;
            private Button bt_dwnd2;
            private ProgressBar progress_list;

            public ViewHolder(View itemView) {
                super(itemView);

                try {
                    img_genre = itemView.findViewById(R.id.img_genre);

                    genres_name = itemView.findViewById(R.id.genres_name);
                    ll_movie = itemView.findViewById(R.id.ll_movie);
                    bt_dwnd1 = itemView.findViewById(R.id.bt_dwnd1);
                    bt_dwnd2 = itemView.findViewById(R.id.bt_dwnd2);
                    progress_list = itemView.findViewById(R.id.progress_list);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a dialog from vpn_alert whose tv_close view dismisses it.
     */
    void showvpnalert(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        // With a null root, the layout's own root layout params are ignored, and the dialog sizes
        // the view.
        final View alertLayout = inflater.inflate(R.layout.vpn_alert, null);
        TextView tv_close=alertLayout.findViewById(R.id.tv_close);
        builder.setView(alertLayout);
        final AlertDialog alertDialog = builder.create();

        alertDialog.show();


        // The dialog was built non-cancelable and is made cancelable only after it is shown, so
        // the back key can close it as well as tv_close.
        alertDialog.setCancelable(true);

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
}
