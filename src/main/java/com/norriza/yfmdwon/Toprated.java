/*
 * A fragment that shows movies sorted by rating in a three-column grid, fetching up to 50 per page
 * and asking for the next page when a downward scroll reaches the last item. The scroll listener
 * and retrieveMovies share the page counter and the loading flag: the listener clears the flag and
 * asks for the next page, and either Volley listener sets it again. Each response appends one
 * entry per movie to three parallel lists, so later pages follow earlier ones in the grid. A tap
 * shows an interstitial ad if one has loaded and then opens DownloadmovieDetail.
 */
package com.norriza.yfmdwon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

public class Toprated extends Fragment
{

    RecyclerView rv_recyclerview;
    GridLayoutManager linearLayoutManager;
    ProgressBar pb_progressdwbld;
    /**
     * The number of the last page requested, starting at 1 and increased just before each further
     * request.
     */
    int page=1;
    RecyclerAdapter adapter;
    /**
     * True while no page request is outstanding; the scroll listener clears it, and either Volley
     * listener sets it again.
     */
    private boolean loading = true;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Movie maps in grid order; each page's movies are appended, so if page 1 brought 50, page 2's
     * first movie sits at index 50.
     */
    ArrayList<HashMap<String,String>> arrmap=new ArrayList<HashMap<String,String>>();
    /**
     * First and second torrent per movie, at the same index as arrmap, with a blank size where a
     * movie lacks one.
     */
    ArrayList<HashMap<String,String>> toreent1=new ArrayList<HashMap<String,String>>();
    ArrayList<HashMap<String,String>> toreent2=new ArrayList<HashMap<String,String>>();
    InterstitialAd mInterstitialAd;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same layout the search screen uses, but here the search box and its row are left as
        // the layout defines them.
        View view = inflater.inflate(R.layout.activity_toprated, container, false);
        rv_recyclerview=view.findViewById(R.id.rv_recyclerview);
        pb_progressdwbld=view.findViewById(R.id.pb_progressdwbld);
        linearLayoutManager = new GridLayoutManager(getContext(), 3);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_recyclerview.setLayoutManager(linearLayoutManager);
        adapter = new RecyclerAdapter(arrmap);
        rv_recyclerview.setAdapter(adapter);
        // The first page is requested as soon as the view is built; whichever listener answers
        // hides the spinner.
        retrieveMovies(page);
        MobileAds.initialize(getContext(), "ca-app-pub-0000000000000000~0000000000");

        final AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener(){


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        // Built and loaded once here, so an ad may be ready when a row is tapped later.
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestNewInterstitial();
        rv_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView also calls onScrolled with dy 0 after layout passes; requiring dy >
                // 0 keeps those and upward scrolls from loading pages.
                if(dy > 0) // check for scroll down
                {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                    // True once the last item is on screen, e.g. 12 children starting at position
                    // 38 of 50 items gives 50 >= 50. Until that page has been answered, further
                    // downward scroll events at the end ask for nothing.
                    if (loading && visibleItemCount + pastVisiblesItems >= totalItemCount)
                    {
                        loading = false;
                        // The field is increased before the call; for example, after page 1 it
                        // becomes 2, and 2 goes into the URL.
                        page++;
                        retrieveMovies(page);
                    }
                }
            }

        });
        return view;
    }
    /**
     * The parameter shadows the field page; the URL is built from the value passed in.
     */
    void retrieveMovies(int page) {
        // The queue's threads end once its one request has been answered.
        final RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        // For example, page 2 gives limit=50&sort_by=rating&page=2.
        String URL="https://yts.ag/api/v2/list_movies.json?limit=50&sort_by=rating&page="+page;
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        requestQueue.stop();
                        // The flag is reset before parsing, so even a parse error lets the next
                        // scroll to the end ask for another page.
                        loading = true;
                        pb_progressdwbld.setVisibility(View.GONE);
                        try {

                            // If "movies" is absent, getJSONArray throws and nothing is appended.
                            // A missing key other than genres and torrents in any movie stops the
                            // loop, but movies already added remain.
                            JSONObject object = response.getJSONObject("data");
                            JSONArray jsonArray1 = object.getJSONArray("movies");
                            for (int i1 = 0; i1 < jsonArray1.length(); i1++)
                            {
                                final JSONObject object1 = (JSONObject) jsonArray1.get(i1);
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
                                // Appended after all earlier pages' rows, never replacing them.
                                arrmap.add(map);
                               // A missing torrents key counts as an empty array rather than
                               // throwing.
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
                                    // Only torrents 0 and 1 are kept.
                                    if(i==0)
                                        toreent1.add(map1);
                                    else if(i==1)
                                        toreent2.add(map1);


                                }
                                // A movie with fewer than two torrents gets blank sizes for the
                                // missing ones, so the three lists stay in step.
                                HashMap<String, String> nosize=new HashMap<>();
                                nosize.put("size","");
                                // One torrent: toreent2 gets the blank map. None: the same blank
                                // map object goes into both lists.
                                if(jsonArray.length()<1)
                                    toreent1.add(nosize);
                                if(jsonArray.length()<2)
                                    toreent2.add(nosize);
                                // Refreshes the whole grid after each movie, so a page of 50
                                // triggers 50 refreshes.
                                adapter.notifyDataSetChanged();

                            }




                        }catch (JSONException e){
                            // Only printed; the movies parsed before the error stay.
                            e.printStackTrace();
                        }




                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path resets the same state as a success, so paging continues
                        // on the next scroll to the end.
                        requestQueue.stop();
                        loading = true;
                        pb_progressdwbld.setVisibility(View.GONE);
                        String errors=""+error.getMessage();
                        Log.d("volleyError",""+error);
                        Log.d("volleyError",""+errors);
                        error.printStackTrace();


                    }
                });
        // 10 seconds per attempt with one retry, whose timeout doubles to 20 seconds under the 1.0
        // backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,  1, 1.0f));

        // add it to the RequestQueue
        requestQueue.add(jsonObjectRequest);
    }




    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder>
    {
        ArrayList<HashMap<String,String>> movie_list;
        Context context;

        public RecyclerAdapter(ArrayList<HashMap<String,String>> movie_list)
        {
            this.movie_list=movie_list;
        }
        String movie_title="";
        String Farmer_Image="";
        String Farmer_Village="";
        String Upload_Status="";

        @Override
        public int getItemCount() {
            // arrmap is the same list the adapter was given as movie_list.
            return arrmap.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try
            {
                // A missing key becomes the text "null" rather than an exception.
                movie_title=""+movie_list.get(position).get("title");
                String year=""+movie_list.get(position).get("year");
                String medium_cover_image=""+movie_list.get(position).get("medium_cover_image");


                // Title and year are joined without a space, as in "Up(2009)".
                holder.genres_name.setText(movie_title+"("+year+")");
                // Blank when the movie lacks that torrent. Any exception during binding is only
                // printed, and the row keeps its previous contents.
                holder.bt_dwnd2.setText(""+toreent2.get(holder.getAdapterPosition()).get("size"));
                holder.bt_dwnd1.setText(""+toreent1.get(holder.getAdapterPosition()).get("size"));
                Glide.with(getContext()).load(medium_cover_image).into(holder.img_genre);
                holder.progress_list.setVisibility(View.GONE);
                holder.ll_movie.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ad is shown only if it has finished loading; the detail activity is
                        // started in both cases.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }

                        String id=""+movie_list.get(position).get("id");
                        String medium_cover_image=""+movie_list.get(position).get("medium_cover_image");

                        // Uses the same extra keys as the search screen: id and
                        // medium_cover_image.
                        Intent intent =new Intent(getContext(),DownloadmovieDetail.class);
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

            // attachToRoot is false because the RecyclerView attaches the row itself.
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.downloadmovielist,parent,false);
            return new RecyclerAdapter.ViewHolder(view) ;
        }

        /**
         * Looks up each row's views once, when the row is inflated, for reuse on every bind.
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
    /**
     * Builds a default ad request and starts loading the interstitial; isLoaded in the click
     * handler turns true only once this load completes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


}
