/*
 * Lists movies of the genre named in the "name" intent extra in a three-column grid, loading 50
 * per request and asking for the next page when the list is scrolled to its end. onCreate wires
 * the views and the adapter, requests page 1, and then sets up the ads and the scroll listener.
 * Each parsed movie appends one map to arrmap and one entry each to toreent1 and toreent2, so the
 * three lists stay aligned by position before the adapter is notified. The loading flag gates
 * paging: the scroll listener clears it before a request, and either callback sets it again.
 * Tapping a movie shows the interstitial if it has loaded, then opens DownloadmovieDetail with the
 * movie's id and cover URL.
 */
package com.norriza.yfmdwon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.LinearLayout;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.norriza.filmobrowseryify.R;
import com.norriza.yfmdwon.Support.ABaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays movies of the selected genre.
 */

public class Genredetail extends ABaseActivity
{
    /**
     * The page number last requested; it starts at 1 and the scroll listener raises it before each
     * further request.
     */
    int page=1;

    /**
     * A three-column grid whose child count, item count and first visible position feed the scroll
     * check.
     */
    GridLayoutManager linearLayoutManager;
    /**
     * Holds one map per movie. toreent1 and toreent2 get the first and second torrent of each
     * movie, or a blank size where it has none.
     */
    ArrayList<HashMap<String,String>> arrmap=new ArrayList<>();
    /**
     * The adapter reads toreent1 and toreent2 at the row position. They hold an entry for every
     * movie, so sizes match movies.
     */
    ArrayList<HashMap<String,String>> toreent1=new ArrayList<>();
    ArrayList<HashMap<String,String>> toreent2=new ArrayList<>();
    RecyclerView rv_recyclerview;
    ImageView bck;
    TextView user_name;
    /**
     * The genre name taken from the intent; it goes into the request URL and the title text.
     */
    String genre="";
    ProgressBar pb_progressdwbld;
    LinearLayout ll_linearlay;
    RecyclerAdapter adapter;
    InterstitialAd mInterstitialAd;
    int totalItemCount;
    /**
     * True when no page request is outstanding; the scroll listener clears it and either callback
     * sets it again.
     */
    private boolean loading = true;
    int pastVisiblesItems,visibleItemCount;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toprated);
        rv_recyclerview=findViewById(R.id.rv_recyclerview);
        bck=findViewById(R.id.bck);
        user_name=findViewById(R.id.user_name);
        ll_linearlay=findViewById(R.id.ll_linearlay);
        pb_progressdwbld=findViewById(R.id.pb_progressdwbld);
        // Three columns, so a first page of 50 movies fills 16 full rows and one row of 2.
        linearLayoutManager=new GridLayoutManager(getApplicationContext(),3);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_recyclerview.setLayoutManager(linearLayoutManager);
        // With no "name" extra, "" + null gives the text "null", which then reaches both the URL
        // and the title.
        genre=""+getIntent().getStringExtra("name");
        // The adapter wraps arrmap itself and is set before any data arrives, so responses only
        // append and notify.
        adapter=new RecyclerAdapter(arrmap);
        rv_recyclerview.setAdapter(adapter);
        user_name.setText(genre);

        // The first request uses the field page, which is still 1.
        retrivegeredetail(page);
        ll_linearlay.setVisibility(View.VISIBLE);
        bck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MobileAds.initialize(getApplicationContext(),
                "YOUR_ADMOB_APP_ID");



        final AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                // Code to be executed when an ad finishes loading.
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        // set the ad unit ID
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        // Load ads into Interstitial Ads
        requestNewInterstitial();
        // Only downward scrolls are checked. The last row is on screen when the first visible
        // position plus the attached child count reaches the item count. For example, 12 children
        // from position 38 of 50 gives 50 >= 50. While a page is loading, no other is asked for.
        rv_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();
                    if (loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                    {
                        Log.v("...", "Last Item Wow !");
                        //Do pagination.. i.e. fetch new data
                        loading = false;
                        // page is raised before the request and never lowered, so if page 2 fails,
                        // the next trigger asks for page 3.
                        page++;
                        Log.d("pagepage",""+page);
                        retrivegeredetail(page);
                    }
                }
            }
        });

    }
    /**
     * The parameter shadows the field page; only the value passed in reaches the URL.
     */
    void retrivegeredetail(int page){
        // The queue's threads end once its one request has been answered.
        final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        // limit=50 caps the movies per response, the genre name from the intent is appended as is,
        // and page picks which 50.
        String url="https://yts.ag/api/v2/list_movies.json?limit=50&genre="+genre+"&page="+page;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse( JSONObject response) {
                        requestQueue.stop();
                        // loading is reset before parsing, so a page that fails to parse still
                        // lets the next scroll ask for more.
                        loading = true;
                        // The spinner is hidden on any response, whether or not it parses.
                        pb_progressdwbld.setVisibility(View.GONE);
                        try{
                            Log.d("generdetail",""+response.toString());
                            // If "data" or "movies" is missing, the JSONException goes to the
                            // catch and nothing from this page is added.
                            JSONObject jsonObject1=response.getJSONObject("data");
                            JSONArray jsonArray=jsonObject1.getJSONArray("movies");


                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject data=(JSONObject)jsonArray.get(i);
                                // A missing key throws before the map is added. That ends the loop
                                // and keeps only the earlier movies of this page.
                                String title=""+data.getString("title");
                                String background_image=""+data.getString("background_image");
                               String rating=""+data.getString("rating");
                                String runtime=""+data.getString("runtime");
                                String yt_trailer_code=""+data.getString("yt_trailer_code");
                                String medium_cover_image=""+data.getString("medium_cover_image");
                                String year=""+data.getString("year");
                                String id=""+data.getString("id");


                                // The adapter reads "title", "year", "medium_cover_image" and "id"
                                // from this map; the other keys are stored alongside them.
                                HashMap<String,String> map=new HashMap<>();
                                map.put("title",title);
                                map.put("background_image",background_image);
                                map.put("rating",rating);
                                map.put("runtime",runtime);
                                map.put("yt_trailer_code",yt_trailer_code);
                                map.put("medium_cover_image",medium_cover_image);
                                map.put("year",year);
                                map.put("id",id);
                                // The movie is listed before "torrents" is read. A movie without
                                // that key gets blank sizes below.
                                arrmap.add(map);
                                // A missing "torrents" key becomes an empty array, so the padding
                                // below still adds blank sizes.
                                JSONArray jsonArray_tort=data.has("torrents") ? data.getJSONArray("torrents") : new JSONArray();
                                for (int j=0;j<jsonArray_tort.length();j++)
                                {
                                    JSONObject tort=jsonArray_tort.getJSONObject(j);
                                    // This is the torrent's own link; it shadows the request url
                                    // only inside this loop.
                                    String url=tort.getString("url");
                                    String size=tort.getString("size");
                                    String quality=tort.getString("quality");
                                    HashMap<String,String> tor_map=new HashMap<>();
                                    tor_map.put("url",url);
                                    tor_map.put("size",size);
                                    tor_map.put("quality",quality);
                                    // The response has hidden the spinner already; this hides it
                                    // again.
                                    pb_progressdwbld.setVisibility(View.GONE);

                                    // Only the first two torrents are kept. With three, j=0 goes
                                    // to toreent1, j=1 to toreent2, and j=2 is dropped.
                                    if (j==0)
                                    {
                                        toreent1.add(tor_map);
                                    }else if (j==1){
                                        toreent2.add(tor_map);
                                    }


                                }
                                // A movie with fewer than two torrents gets blank sizes for the
                                // missing ones, so the three lists stay in step.
                                HashMap<String,String> nosize=new HashMap<>();
                                // The same map can go into both lists, and the adapter only reads
                                // its blank "size". With no torrents both lists get it; with one,
                                // only toreent2 does.
                                nosize.put("size","");
                                if (jsonArray_tort.length()<1)
                                {
                                    toreent1.add(nosize);
                                }
                                if (jsonArray_tort.length()<2)
                                {
                                    toreent2.add(nosize);
                                }

                                // The adapter is notified once per movie, after all three lists
                                // have that movie's entry, so a bind never finds the torrent lists
                                // shorter than arrmap.
                                adapter.notifyDataSetChanged();


                            }



                        }catch (JSONException e){
                            e.printStackTrace();
                        }



                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        requestQueue.stop();
                        // loading is reset so the next scroll can request again; page keeps its
                        // raised value.
                        loading = true;
                        pb_progressdwbld.setVisibility(View.GONE);
                        String message=""+error.getMessage();
                        Log.d("volleyError",""+error);
                        Log.d("volleyError",""+message);
                        error.printStackTrace();


                    }
                });

        // The first attempt times out after 10 s and one retry is allowed. The multiplier 1.0
        // makes the retry wait 20 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));

        requestQueue.add(jsonObjectRequest);




    }

    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        /**
         * movie_title is overwritten on each bind with that row's title.
         */
        String movie_title="",Farmer_Image="",Farmer_Village="",Upload_Status="";
        Context context;
        ArrayList<HashMap<String,String>> movie_list;

        public  RecyclerAdapter(ArrayList<HashMap<String,String>> movie_list)
        {
            this.movie_list = movie_list;
        }


        @Override
        public int getItemCount()
        {

            // arrmap is the same list passed in as movie_list.
            return arrmap.size();

        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try{

                // Row values come from the map at this position; a missing key shows as "null"
                // because of the "" + prefix.
                movie_title=""+movie_list.get(position).get("title");
                String year=""+movie_list.get(position).get("year");
               String medium_cover_image=""+movie_list.get(position).get("medium_cover_image");
                Log.d("imgmedium",""+medium_cover_image);

                // Joins the title and the year, as in "Title(2001)".
                holder.genres_name.setText(movie_title+"("+year+")");
                // The button labels are the torrent sizes at the holder's adapter position, so a
                // blank size gives a blank button.
                holder.bt_dwnd2. setText(""+toreent2.get(holder.getAdapterPosition()).get("size"));
                holder.bt_dwnd1. setText(""+toreent1.get(holder.getAdapterPosition()).get("size"));

                // Glide loads the cover URL into the row's image using the application context.
                Glide.with(getApplicationContext())
                        .load(medium_cover_image)
                        .into(holder.img_genre);
                // The row spinner is hidden at once, not when the image finishes loading.
                holder. progress_list.
                        setVisibility(View.GONE);

      // Each bind sets a new listener that captures this position and replaces the one left from
      // the card's previous row.
      holder.ll_movie.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              if (mInterstitialAd.isLoaded()) {
                  mInterstitialAd.show();
              }
              String movieID=""+movie_list.get(position).get("id");
              String medium_cover_image=""+movie_list.get(position).
                      get("medium_cover_image");
              // The id and the cover URL go as string extras, and the activity starts whether or
              // not the interstitial was shown.
              Intent intent=new Intent(getApplicationContext(),DownloadmovieDetail.class);
              intent.putExtra("id",movieID);
              intent.putExtra("medium_cover_image",medium_cover_image);
              startActivity(intent);

          }
      });



            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without being attached, because RecyclerView adds it to the list
            // itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.downloadmovielist, parent, false);

            return new ViewHolder(itemView);
        }



        /**
         * Looks up the six row views once per holder, so each bind reuses them.
         */
        public class ViewHolder extends RecyclerView.ViewHolder  {
            private TextView genres_name;
           CardView ll_movie;
            private  ImageView img_genre;
            private Button bt_dwnd1,bt_dwnd2;
            private ProgressBar progress_list;
            public ViewHolder(View itemView)
            {


                super(itemView);
                try{
                    img_genre=itemView.findViewById(R.id.img_genre);
                    genres_name=itemView.findViewById(R.id.genres_name);
                    ll_movie=itemView.findViewById(R.id.ll_movie);
                    bt_dwnd1=itemView.findViewById(R.id.bt_dwnd1);
                    bt_dwnd2=itemView.findViewById(R.id.bt_dwnd2);
                    progress_list=itemView.findViewById(R.id.progress_list);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Loads a default ad request into mInterstitialAd; onCreate calls this only after setAdUnitId.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }
}
