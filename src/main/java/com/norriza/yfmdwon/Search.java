/*
 * Lists movies from a remote JSON API in a three-column grid and fetches them again on every edit
 * of the search box. Each edit clears three parallel lists: movie fields, first torrent and second
 * torrent. It then calls retrieveMovies, which cancels any answer still pending, parses the new
 * response and appends one entry per movie to each list. The adapter reads row i from all three
 * lists by index, so they must grow in step. Tapping a row opens DownloadmovieDetail with that
 * movie's id and cover URL.
 */
package com.norriza.yfmdwon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.android.gms.ads.MobileAds;
import com.norriza.filmobrowseryify.R;
import com.norriza.yfmdwon.Support.ABaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search extends ABaseActivity {

    TextView user_name;
    RecyclerView rv_recyclerview;
    ImageView bck;
    GridLayoutManager linearLayoutManager;
    ProgressBar pb_progressdwbld;
    int page=1;
    RecyclerAdapter adapter;
    EditText et_mvename;
    LinearLayout ll_linearlay;
    private boolean loading = true;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * One map per movie, holding title, background_image, rating, runtime, yt_trailer_code,
     * medium_cover_image, year and id as strings; index i is grid row i.
     */
    ArrayList<HashMap<String,String>> arrmap=new ArrayList<HashMap<String,String>>();
    /**
     * For each movie, a map with url, size and quality of its first torrent, or a map holding only
     * an empty size when it has none; same index as arrmap.
     */
    ArrayList<HashMap<String,String>> toreent1=new ArrayList<HashMap<String,String>>();
    /**
     * Same as toreent1 for the second torrent of each movie.
     */
    ArrayList<HashMap<String,String>> toreent2=new ArrayList<HashMap<String,String>>();
    /** The screen's one request queue. It is stopped when the screen is destroyed. */
    RequestQueue requestQueue;
    /**
     * Holds the box text as of the last non-empty edit; onCreate passes it while still empty.
     */
    String searchText="";
    /**
     * Chooses the URL form in retrieveMovies. True adds query_term; false drops the passed name
     * entirely.
     */
    boolean isserach=false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toprated);
        // The ads SDK is initialized before the banner below requests an ad.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        final AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The banner becomes visible only in onAdLoaded, so if no ad arrives it keeps the
        // visibility the layout gives it.
        mAdView.setAdListener(new AdListener(){


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        rv_recyclerview=findViewById(R.id.rv_recyclerview);
        et_mvename=findViewById(R.id.et_mvename);
        bck=findViewById(R.id.bck);
        user_name=findViewById(R.id.user_name);
        ll_linearlay=findViewById(R.id.ll_linearlay);
        pb_progressdwbld=findViewById(R.id.pb_progressdwbld);
        // Three movies per grid row, scrolling vertically; for example, 10 movies fill four rows,
        // the last holding one.
        linearLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_recyclerview.setLayoutManager(linearLayoutManager);
        // The adapter holds a reference to arrmap itself, so later adds and clears appear after
        // notifyDataSetChanged without building a new adapter.
        adapter = new RecyclerAdapter(arrmap);
        rv_recyclerview.setAdapter(adapter);


        // This first load runs with isserach still false, so the unfiltered list is fetched before
        // anything is typed.
        retrieveMovies(searchText);

        // The top-rated fragment inflates the same layout and never touches these views; this
        // screen turns on the search box and its row and titles the header.
        et_mvename.setVisibility(View.VISIBLE);
        ll_linearlay.setVisibility(View.VISIBLE);
        user_name.setText("Search");
        et_mvename.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The spinner appears on every edit. The response or the error hides it.
                pb_progressdwbld.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit empties all three lists together before requesting. Clearing them as
                // a set keeps row positions shared across them, and the grid is told at once, so
                // no row of the last result stays to be tapped.
                if(et_mvename.getText().length()!=0){

                    arrmap.clear();
                    toreent1.clear();
                    toreent2.clear();
                    adapter.notifyDataSetChanged();

                // isserach must be set before the call, because retrieveMovies picks the URL from
                // it. Typing "a" then "ab" sends two requests, and the second cancels the first if
                // it hasn't been answered.
                searchText=et_mvename.getText().toString();
                isserach=true;
                retrieveMovies(searchText);
                }
                // Deleting the last character lands here; the two conditions exclude each other,
                // so exactly one branch runs per edit, and this one fetches the unfiltered list
                // again as at start.
                if(et_mvename.getText().length()==0){

                    arrmap.clear();
                    toreent1.clear();
                    toreent2.clear();
                    adapter.notifyDataSetChanged();

                    isserach=false;
                    retrieveMovies("");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }
        });
        bck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the screen leads to onDestroy, which stops the queue.
                finish();
            }
        });
    }
    /**
     * Fetches movies and appends them to the lists. It never clears anything itself, so callers
     * must clear before starting a fresh result set. The answer of an earlier call that hasn't
     * come yet is dropped, so it can't mix into the new result set.
     */
    void retrieveMovies(String name) {
        // The queue is made on the first call, from onCreate, and reused afterwards. cancelAll
        // depends on that, since a new queue per call would hold none of the earlier requests.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        // Cancels every request in this queue tagged with this activity. Each request gets that
        // tag just before it is added, and a cancelled Volley request calls neither listener.
        requestQueue.cancelAll(this);
        String URL="";
        // For example, the name "star wars" becomes query_term=star%20wars, since Uri.encode
        // escapes the space.
        if(isserach)
            URL="https://yts.ag/api/v2/list_movies.json?query_term="+Uri.encode(name);
        else
            URL="https://yts.ag/api/v2/list_movies.json?";


        // Volley delivers both listeners on the main thread, so they can change views and the
        // lists directly.
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The spinner is hidden before parsing, so a parse error can't leave it
                        // showing.
                        pb_progressdwbld.setVisibility(View.GONE);
                        try {

                            // If there is no "movies" array, getJSONArray throws before the loop
                            // and nothing is added. A missing key other than genres and torrents
                            // in any movie stops the loop, and movies already added stay.
                            JSONObject object = response.getJSONObject("data");
                            JSONArray jsonArray1 = object.getJSONArray("movies");
                            for (int i1 = 0; i1 < jsonArray1.length(); i1++)
                            {
                                final JSONObject object1 = (JSONObject) jsonArray1.get(i1);
                                // getString turns numeric JSON values into text, so a numeric year
                                // 2010 is stored as "2010"; a missing key throws JSONException.
                                String title = object1.getString("title");
                                String background_image = object1.getString("background_image");
                                String rating = object1.getString("rating");
                                String runtime = object1.getString("runtime");
                                String yt_trailer_code = object1.getString("yt_trailer_code");
                                String medium_cover_image = object1.getString("medium_cover_image");
                                String year = object1.getString("year");
                                String id = object1.getString("id");



                                HashMap<String,String> map=new HashMap<String, String>();
                                map.put("title",title);
                                map.put("background_image",background_image);
                                map.put("rating",rating);
                                map.put("runtime",runtime);
                                map.put("yt_trailer_code",yt_trailer_code);
                                map.put("medium_cover_image",medium_cover_image);
                                map.put("year",year);
                                map.put("id",id);
                                // The movie is added before its torrents are read, so a movie
                                // whose torrents array is missing still gets a row, with blank
                                // sizes.
                                arrmap.add(map);
                                // A movie without a torrents key is handled like an empty array
                                // rather than throwing.
                                JSONArray jsonArray=object1.has("torrents") ? object1.getJSONArray("torrents") : new JSONArray();

                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    final JSONObject object2 = jsonArray.getJSONObject(i);
                                    String urldt = object2.getString("url");
                                    String size = object2.getString("size");
                                    String quality = object2.getString("quality");


                                    final HashMap<String, String> map1=new HashMap<>();
                                    map1.put("url",urldt);
                                    map1.put("size",size);
                                    map1.put("quality",quality);
                                    pb_progressdwbld.setVisibility(View.GONE);
                                    // Only torrents 0 and 1 are kept and any further ones are
                                    // dropped.
                                    if(i==0)
                                        toreent1.add(map1);
                                    else if(i==1)
                                        toreent2.add(map1);



                                }
                                // A movie with fewer than two torrents gets blank sizes for the
                                // missing ones, so the three lists stay in step.
                                HashMap<String,String> nosize=new HashMap<String, String>();
                                nosize.put("size","");
                                // One torrent puts its map in toreent1 and the blank map in
                                // toreent2. No torrents puts the same blank map object in both
                                // lists, which is harmless because it is only read.
                                if(jsonArray.length()<1)
                                    toreent1.add(nosize);
                                if(jsonArray.length()<2)
                                    toreent2.add(nosize);
                                // The grid is refreshed after each movie, so a response of 20
                                // movies triggers 20 full refreshes.
                                adapter.notifyDataSetChanged();

                            }




                        }catch (JSONException e){
                            // Parse errors are only printed; the rows added so far stay in the
                            // grid.
                            e.printStackTrace();
                        }




                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pb_progressdwbld.setVisibility(View.GONE);
                        // Concatenating with "" yields the text "null" when getMessage returns
                        // null, so the log line never receives a null.
                        String errors=""+error.getMessage();
                        Log.d("volleyError",""+error);
                        Log.d("volleyError",""+errors);
                        error.printStackTrace();


                    }
                });
        // A 10 second timeout with one retry. A backoff multiplier of 1.0 doubles the timeout to
        // 20 seconds for the retry, so a silent server is given up on after about 30 seconds.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,  1, 1.0f));

        // add it to the RequestQueue
        jsonObjectRequest.setTag(this);
        // Added only after the tag is set, so a later cancelAll(this) can match it.
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue exists by now, because onCreate always calls retrieveMovies, which creates it.
        requestQueue.stop();
    }




    /**
     * An inner class, so binding can read the activity's torrent lists and start activities
     * directly.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder>
    {
        ArrayList<HashMap<String,String>> movie_list;
        Context context;

        public RecyclerAdapter(ArrayList<HashMap<String,String>> movie_list)
        {
            this.movie_list=movie_list;
        }
        /**
         * A single adapter field, overwritten on every bind, so it holds the title of the row
         * bound last.
         */
        String movie_title="";
        String Farmer_Image="";
        String Farmer_Village="";
        String Upload_Status="";

        @Override
        public int getItemCount() {
            // Counts arrmap directly. This is the same list as movie_list, because the adapter
            // is built with arrmap.
            return arrmap.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try
            {
                // Concatenating with "" turns a missing key into the text "null" instead of
                // throwing.
                movie_title=""+movie_list.get(position).get("title");
                String year=""+movie_list.get(position).get("year");
                String medium_cover_image=""+movie_list.get(position).get("medium_cover_image");


                // For example, title "Up" and year "2009" display as "Up(2009)", with no space.
                holder.genres_name.setText(movie_title+"("+year+")");
                // The second button shows the second torrent's size and the first button the
                // first's, blank when the movie lacks that torrent. Any exception in binding is
                // only printed, and the row keeps what it showed before.
                holder.bt_dwnd2.setText(""+toreent2.get(holder.getAdapterPosition()).get("size"));
                holder.bt_dwnd1.setText(""+toreent1.get(holder.getAdapterPosition()).get("size"));
                // Loading through the application context ties the image request to the
                // application's lifecycle, not this activity's.
                Glide.with(getApplicationContext()).load(medium_cover_image).into(holder.img_genre);
                holder.progress_list.setVisibility(View.GONE);
                // A new listener replaces the old one on each bind and reads the movie at the
                // position captured in this bind.
                holder.ll_movie.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id=""+movie_list.get(position).get("id");
                        String medium_cover_image=""+movie_list.get(position).get("medium_cover_image");

                        // The detail screen receives the id and cover URL under the keys id and
                        // medium_cover_image.
                        Intent intent =new Intent(getApplicationContext(),DownloadmovieDetail.class);
                        intent.putExtra("id",id);
                        intent.putExtra("medium_cover_image",medium_cover_image);
                        startActivity(intent);

                    }
                });

            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because the RecyclerView attaches rows itself; passing parent
            // still applies the row's layout params.
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.downloadmovielist,parent,false);
            return new RecyclerAdapter.ViewHolder(view) ;
        }

        /**
         * Looks up each row's views once, when the row is inflated, so binds reuse them instead of
         * searching the view tree again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            private ImageView img_genre;
            private TextView genres_name;
            CardView ll_movie;
            private ProgressBar progress_list;
            private Button bt_dwnd1,bt_dwnd2;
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
}
