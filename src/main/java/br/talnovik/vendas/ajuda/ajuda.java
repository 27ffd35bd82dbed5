/*
 * Shows a help menu whose four buttons each open their own activity, and loads an interstitial ad
 * in the background. onCreateView inflates the layout, starts the asynchronous ad load and
 * attaches one click listener per button. Each target activity shows one string resource in the
 * shared text layout. When the ad callback runs, it sets mInterstitial to the loaded ad, or to
 * null if loading failed.
 */
package br.talnovik.vendas.ajuda;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import br.talnovik.vendas.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ajuda extends Fragment {


	/**
	 * Bundle key under which newInstance stores its text argument.
	 */
	private static final String TEXT_FRAGMENT = "TEXT_FRAGMENT";
	View vi;
	/**
	 * Null until onAdLoaded runs. onAdFailedToLoad sets it back to null, so any code reading it
	 * must handle null.
	 */
	private InterstitialAd mInterstitial;
	private final String TAG = "AdMob";

    public ajuda() {
        // Required empty public constructor
    }

    // Method to show our Fragment
    public ajuda newInstance(String text) {
	    // This is an instance method, so it has to be called on an existing ajuda. It returns a
	    // fresh fragment whose arguments bundle holds text under TEXT_FRAGMENT. The receiver
	    // itself is not changed.
	    ajuda f = new ajuda();
	    Bundle b = new Bundle();
	    b.putString(TEXT_FRAGMENT, text);
	    f.setArguments(b);
	    return f;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        vi = inflater.inflate(R.layout.a_ajuda, container, false);
		setHasOptionsMenu(true);
    	Button btnnovo = (Button) vi.findViewById(R.id.ajudanovo);
        Button btnbackup = (Button) vi.findViewById(R.id.ajudabackup);
        Button btnnotificacao = (Button) vi.findViewById(R.id.ajudanotificacao);
        Button btnsenha = (Button) vi.findViewById(R.id.ajudasenha);
		AdRequest adRequest = new AdRequest.Builder().build();
	    // The load is asynchronous, so mInterstitial is still null when onCreateView returns.
	    // getActivity() is non-null here because onCreateView runs only while the fragment is
	    // attached.
	    InterstitialAd.load(getActivity(), getResources().getString(R.string.ad_unit_id), adRequest,
	      new InterstitialAdLoadCallback() {
	        @Override
	        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
	          mInterstitial = interstitialAd;
	          Log.i(TAG, "onAdLoaded");
	        }

	        @Override
	        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
	          Log.i(TAG, loadAdError.getMessage());
	          mInterstitial = null;
	        }
      });

        // The four listeners differ only in the activity class they start. Each starts that
        // activity from the host activity without expecting a result.
        btnnovo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent newActivity = new Intent (getActivity(), ajudanovo.class);
                startActivity(newActivity);
            }
        });

        btnbackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent newActivity = new Intent (getActivity(), ajudabackup.class);
                startActivity(newActivity);

            }
        });

        btnnotificacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
           	 Intent newActivity = new Intent(getActivity(), ajudanotificacao.class);
             startActivity(newActivity);
            }
        });

        btnsenha.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newActivity = new Intent (getActivity(), ajudasenha.class);
                startActivity(newActivity);
            }
        });

        return vi;
    }

     @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
