/*
 * Shows movie genres from a web API in a two-column grid, and opens the movie list for a genre
 * when its card is tapped. onCreateView sets up the grid, starts the request in retrivefromApi,
 * and then loads a banner ad and an interstitial ad. A parsed response refills Arr_id and Arr_name
 * together and sets a new RecyclerAdapter over Arr_name. On a tap, the adapter shows the
 * interstitial if it has loaded. It then starts Genredetail with the id and name found at that
 * row's index in the two lists.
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.norriza.filmobrowseryify.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Display list of movie genres.
 */
public class GenersActivity extends Fragment
{
    GridLayoutManager gridLayoutManager;
    /**
     * Arr_id and Arr_name are parallel lists: index i holds the id and the name of the same genre,
     * because each loop pass adds to both.
     */
    ArrayList<String> Arr_id=new ArrayList<>();
    ArrayList<String> Arr_name=new ArrayList<>();
    RecyclerView recyler_view;
    InterstitialAd mInterstitialAd;
    ProgressBar pb_genre;
    /**
     * After each parsed response a new adapter replaces this one; the old one is not notified.
     */
    RecyclerAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_geners,container,false);
        recyler_view=view.findViewById(R.id.recyler_view);
        pb_genre=view.findViewById(R.id.pb_genre);

        // Two columns, so seven genres fill rows of 2, 2, 2 and 1 cards.
        gridLayoutManager=new GridLayoutManager(getContext(),2);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyler_view.setLayoutManager(gridLayoutManager);
        // The request starts only after recyler_view and pb_genre are assigned, because its
        // callbacks use both.
        retrivefromApi();

        MobileAds.initialize(getContext(),
                "YOUR_ADMOB_APP_ID");
        final AdView mAdView = view.findViewById(R.id.adView);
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
        // The interstitial is loaded once here through requestNewInterstitial, and it is shown
        // only from a card tap.
        mInterstitialAd = new InterstitialAd(getContext());
        // set the ad unit ID
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
 // Load ads into Interstitial Ads
        requestNewInterstitial();
        return view;
    }

    /**
     * Requests the genre list and replaces both lists with the response. A network or parse
     * failure is only logged, which leaves the list as it was; a network failure hides the spinner.
     */
    void retrivefromApi(){
        // The queue's threads end once its one request has been answered.
        final RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        // Asks for the genre names in English; the key and the language travel in the query
        // string.
        String url="https://api.themoviedb.org/3/genre/movie/list?api_key=YOUR_TMDB_API_KEY&language=en-US";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse( JSONObject response) {
                        requestQueue.stop();
                        try{
                            String jsonObject=""+response.toString();
                            Log.d("JSONObject",""+jsonObject);
                            // A missing "genres" key throws here, and the catch leaves both lists
                            // and the adapter as they were.
                            JSONArray jsonArray=response.getJSONArray("genres");
                            // Both lists are cleared together just before the loop. If an item
                            // lacks "id" or "name", the lists keep the genres parsed before it and
                            // no new adapter is set.
                            Arr_id.clear();
                            Arr_name.clear();
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject data=(JSONObject)jsonArray.get(i);
                                String id=data.getString("id");
                                String name=data.getString("name");
                                Arr_id.add(id);
                                Arr_name.add(name);
                                // This runs once per genre, so an empty "genres" array leaves the
                                // spinner showing.
                                pb_genre.setVisibility(View.GONE);
                            }
                           // The adapter gets Arr_name itself, the same object getItemCount reads,
                           // so the count and the bound names come from one list.
                           adapter=new RecyclerAdapter(Arr_name);
                            recyler_view.setAdapter(adapter);
                            Log.d("jsonArray",""+jsonArray.length());


                        }catch (JSONException e){
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        requestQueue.stop();
                        // Only the spinner changes; the grid keeps whatever it showed before.
                        pb_genre.setVisibility(View.GONE);
                        String message=""+error.getMessage();
                        Log.d("volleyError",""+error);
                        Log.d("volleyError",""+message);
                        error.printStackTrace();


                    }
                });

        // The first attempt times out after 10 s and one retry is allowed. The multiplier 1.0 adds
        // 10 s × 1.0 to the timeout, so the retry waits 20 s and a silent server fails after about
        // 30 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));

        // Adding the request starts it. Volley delivers both callbacks on the main thread, which
        // is why they can change views.
        requestQueue.add(jsonObjectRequest);



    }
    /**
     * Adapter for managing list of genres.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        String genres_nam="",Farmer_Image="",Farmer_Village="",Upload_Status="";
        Context context;
        ArrayList<String> genre_names;

        public  RecyclerAdapter(ArrayList<String> genre_names)
        {
            this.genre_names = genre_names;
        }


        @Override
        public int getItemCount()
        {
            Log.d("Arr_namesize",""+Arr_id.size());

            // The count comes from Arr_name, the same list passed in as genre_names.
            return Arr_name.size();

        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try{

                genres_nam=""+genre_names.get(position);
                String makereelString=genres_nam.charAt(0)+"";
                holder.genres_name.setText(genres_nam);
                holder.tv_frstletter.setText(genre_names.get(position).charAt(0)+"");

                // Each bind sets a new listener that captures this position and replaces the one
                // left from the card's previous row.
                holder.cv_genre.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                       // Genredetail starts whether or not the interstitial was shown. The id and
                       // name come from the parallel lists at the captured index.
                       String geners_ID=""+Arr_id.get(position);
                        String Geners_Name=""+Arr_name.get(position);


                        Intent intent=new Intent(getContext(),Genredetail.class);
                        intent.putExtra("id",geners_ID);
                        intent.putExtra("name",Geners_Name);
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
                    .inflate(R.layout.genrs_adapter, parent, false);

            return new ViewHolder(itemView);
        }



        /**
         * Looks up the card, name and letter views once per holder, so each bind reuses them
         * without searching the layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder  {
            private TextView genres_name;private ProgressBar progressBar;
            private  ImageView ivhotel_pic;
            private CardView cv_genre;
            private TextView tv_frstletter;
            public ViewHolder(View itemView)
            {


                super(itemView);
                try{
                 genres_name=itemView.findViewById(R.id.genres_name);
                 tv_frstletter=itemView.findViewById(R.id.tv_frstletter);
                    cv_genre=itemView.findViewById(R.id.cv_genre);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Builds a default ad request and loads it into mInterstitialAd, so the ad unit id must be set
     * before this call.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }
}
