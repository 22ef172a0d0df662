/*
 * Main activity that builds the home screen, checks the Play Billing subscription for the ad-free
 * product, and sets up consent and ads when no purchased subscription is found. On create and on
 * every resume, checkSubscription connects the billing client. It then queries owned
 * subscriptions, which feed checkIfSubscribed, and fetches the product details, which feed either
 * the subscription screen or a purchase flow through an OnChangeListener. checkIfSubscribed
 * acknowledges new purchases, restyles the subscribe button, and starts initAds once if nothing is
 * owned; initAds passes through the consent form before initAdPlatform loads the banner and the
 * first interstitial. The activity also opens an image handed in by the launching intent and saves
 * the current grid on pause.
 */
package com.belletia.grid4artists;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.belletia.androidLibrary.Activity;
import com.belletia.androidLibrary.OnChangeListener;
import com.belletia.androidLibrary.Slider;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MActivity extends Activity {

	/**
	 * Static so other screens can reach it; MainMenu writes the current save through it on each
	 * menu tap. It is replaced on every onCreate.
	 */
	public static DB db;
	
	private FirebaseAnalytics mFirebaseAnalytics;
	public final static String banner_id="ca-app-pub-0000000000000000/0000000000";

	public HomeScreen hs;
	
	final boolean testMode=false;

	/**
	 * Theme colours in ARGB, where the top byte is alpha, so OVERLAY_COLOR is the only partly
	 * transparent one.
	 */
	public static final int BG_COLOR=0xFF2B4A70;
	public static final int MENU_ICON_COLOR=0xFF98D2F1;
	public static final int HIGHLIGHT_COLOR=0xFFCF9F79;
	public static final int MENU_COLOR=0xFF2E7AD4; //Blue
	public static final int HIGHLIGHT2_COLOR=0xFFE2C5AE;
	public static final int COMPONENT_COLOR=0xFFFFFFFF;
	public static final int SUBMENU_COLOR=0xFFEAEDEE;
	public static final int OVERLAY_COLOR=0xAFFFFFFF;
	/**
	 * A single worker thread, so tasks submitted to this pool run one at a time, in submission
	 * order.
	 */
	public final static ExecutorService pool=Executors.newFixedThreadPool(1);

	public final static String fullscreen_id="ca-app-pub-0000000000000000/1111111111";

	private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;

	/**
	 * Purchases completed through launchBillingFlow arrive here and go through the same check as
	 * the purchase query.
	 */
	private PurchasesUpdatedListener purchasesUpdatedListener=new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

			checkIfSubscribed(billingResult,list);
		}
	};
	private BillingClient billingClient;

	 {
		// Built in an instance initializer, so the listener exists before onCreate can trigger any
		// acknowledgement.
		acknowledgePurchaseResponseListener =new AcknowledgePurchaseResponseListener() {
			@Override
			public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

				Log.e("Billing","Acknowledged "+billingResult.getDebugMessage()+" "+billingResult.getResponseCode());
				if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
					showMessage("Subscribed! Thanks for purchase. Restart the app to enjoy ad-free experience.");
				}
			}
		};
	}

	/**
	 * Cache for the product details: once subDetailFetched is true, getSubsDetails answers from
	 * skuDetails without a new query.
	 */
	SkuDetails skuDetails=null;
	boolean subDetailFetched=false;
	
	/**
	 * The price text is set to the unsupported message first, so it stays if the device lacks
	 * subscriptions. The listener is only called from getSubsDetails, so it never fires when
	 * subscriptions are unsupported or the connection setup fails.
	 */
	void checkSubscription(OnChangeListener listener){
		hs.subScreen.price.setText("Billing not Supported");
		Log.e("Billing","Starting Check");
		BillingResult billingResult=billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
		if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED){
			return;
		}
		
		// A new connection is started on every call, which happens from onCreate, onResume and
		// each subscribe tap.
		billingClient.startConnection(new BillingClientStateListener() {
			
			
			@Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    Log.e("Billing","Connected");
                    hs.subScreen.price.setText("Fetching Details");
                    // Both queries are asynchronous, and the code does not wait for the purchase
                    // query before fetching details, so their callbacks may arrive in either
                    // order.
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                		
                    	
                        public void onQueryPurchasesResponse(BillingResult billingResult,List<Purchase> list){

							checkIfSubscribed(billingResult,list);


                        }
					});
                    getSubsDetails(listener);
                }
            }
			
			@Override
            public void onBillingServiceDisconnected() {
				Log.e("Billing","Disconnected");
            }

        });
		
		
	}
	
	/**
	 * Only ever set to true, when a purchased item is seen; nothing in this class sets it back, so
	 * it holds for the activity's life.
	 */
	boolean subscribed=false;
	void getSubsDetails(OnChangeListener listener){
		
		// On a cache hit the listener runs synchronously, inside this call.
		if(subDetailFetched){
			
			listener.success(skuDetails);
			return;
		}
				
		List<String> skuList = new ArrayList<> ();
		skuList.add("grid4artists_adsfree");
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
		billingClient.querySkuDetailsAsync(params.build(),new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
				
				// The first entry is taken as the one requested product. A null or empty list
				// counts as an error whatever the response code, and subDetailFetched stays false
				// so the next call queries again.
				if(list!=null && list.size()>0){
					subDetailFetched=true;
					Log.e("Billing","Sku :"+list.get(0).toString());
					skuDetails=list.get(0);
					listener.success(skuDetails);
				}
				else{
					Log.e("Billing","Sku not Found ");
					listener.error();
				}
				
				
				
			}
		});
	}
	
	/**
	 * Shared by the purchase query and by purchase updates, so it may run several times per
	 * session.
	 */
	public void checkIfSubscribed(BillingResult billingResult,List<Purchase> list){
		Log.e("Billing","Checking Subscriptions"+billingResult.getResponseCode()+" "+billingResult.getDebugMessage());

		// Returning here also skips the button update and initAds, so a query that yields no list
		// starts no ads.
		if(list==null){
			Log.e("Billing","No Subscription Found");
			return;
		}
		for(int i=0;i<list.size();i++){
			Purchase p=list.get(i);
			Log.e("Billing","\nPurchase : \n "+p.toString()+" \n ");
			// Pending purchases are not counted; only the PURCHASED state unlocks the ad-free
			// mode.
			if(p.getPurchaseState()==Purchase.PurchaseState.PURCHASED){
				// Play Billing refunds purchases that are left unacknowledged, so each new
				// purchase is acknowledged once here.
				if(!p.isAcknowledged()){
					AcknowledgePurchaseParams params=AcknowledgePurchaseParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build();
					billingClient.acknowledgePurchase(params,acknowledgePurchaseResponseListener);
				}
				subscribed=true;
			}
		}
		// Skipped when the home screen has not been built yet.
		if(hs!=null) {
			if (subscribed) {
				hs.subScreen.subsButton.setBackgroundColor(0xFFCFD8DC);
				hs.subScreen.subsButton.setTextColor(0xFF000000);
				hs.subScreen.subsButton.setText("Subscribed :)");
				hs.subScreen.subsButton.setClickable(false);

			} else {
				hs.subScreen.subsButton.setBackgroundColor(0xFF66BB6A);
				hs.subScreen.subsButton.setTextColor(0xFFFFFFFF);
				hs.subScreen.subsButton.setText("Subscribe");
				hs.subScreen.subsButton.setClickable(true);

			}
		}
        // The adsEnabled guard makes ads start at most once per activity, even though this check
        // repeats on every resume. For example, a second check on resume with no purchase finds
        // adsEnabled already true and does nothing.
        if(!subscribed && !adsEnabled)
        	initAds();
    }
		
		
		
	
	
	/**
	 * Order matters here: hs must exist before checkSubscription writes to hs.subScreen, and
	 * billingClient must be built before the button listener or the check can use it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		Slider.hColor=HIGHLIGHT_COLOR;
		db=new DB(this);
		hs=new HomeScreen(this);
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

		billingClient=BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
		hs.subScreen.subsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMessage("Starting Purchase");
				// The tap runs the same connection and detail fetch; on success the fetched
				// details open the purchase flow, whose result arrives in
				// purchasesUpdatedListener.
				checkSubscription(new OnChangeListener() {
					@Override
					public void success(Object o) {
						BillingFlowParams params=BillingFlowParams.newBuilder()
								.setSkuDetails((SkuDetails) o)
								.build();


						BillingResult billingResult=billingClient.launchBillingFlow(MActivity.this,params);
						Log.e("Billing","Flow opened "+billingResult.getResponseCode()+" "+billingResult.getDebugMessage());
						if(billingResult.getResponseCode()!=BillingClient.BillingResponseCode.OK){
							showMessage("Couldn't start purchase flow. Please try again later. ErrorCode : "+billingResult.getResponseCode());
						}
					}

					@Override
					public void error() {
						showMessage("Couldn't start purchase flow. Please try again later.");
					}
				});

			}
		});
		// The first check fills the subscription screen with the product details, or shows a
		// network message if none are found.
		checkSubscription(new OnChangeListener() {
			@Override
			public void success(Object o) {

				hs.subScreen.update((SkuDetails) o);
			}

			@Override
			public void error() {
				hs.subScreen.price.setText("Failed ! Check Network Connection");
			}
		});
		
		hs.setColorTheme();
		hs.setText();
		setContentView(hs);

		// The image source is chosen by priority: the first clip item overrides getData.
		// EXTRA_STREAM is read only when both are empty and the action is SEND. So a SEND intent
		// carrying both clip data and a stream opens the clip item.
		Intent intent=getIntent();
		Uri imageUri=intent.getData();
		Log.e("Launched",intent.toString()+" ");
		ClipData clipData =intent.getClipData();
        if(clipData!=null && clipData.getItemCount() > 0){
            ClipData.Item item = clipData.getItemAt(0);
            imageUri = item.getUri();
        }
		String action=intent.getAction();
		if(imageUri==null && Intent.ACTION_SEND.equalsIgnoreCase(action) && intent.hasExtra(Intent.EXTRA_STREAM)){

				Bundle extras = intent.getExtras();
				imageUri = (Uri) extras.get(Intent.EXTRA_STREAM);


		}
		if(imageUri!=null){        
			Log.e("Launched","Open");        
			// A persistable grant exists only for some URIs; when taking it fails, the exception
			// is dropped so the grid still opens under the temporary grant.
			try {
	        	getContentResolver().takePersistableUriPermission(imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        }
	        catch (Exception e) {
	           
	        }
	        hs.setNewGrid(imageUri);
	    }else{
	    	Log.e("Launched","Default");
	    }
		checkUpdate();
		changeListener=new OnChangeListener();
		
	}
	
	boolean adsEnabled=false;
	/**
	 * adsEnabled is set first, so a repeated check cannot start a second setup. The UMP consent
	 * request decides between showing the form and going straight to ads, and a consent error
	 * still proceeds to ads.
	 */
	public void initAds(){
		adsEnabled=true;
	 	AppLovinPrivacySettings.setDoNotSell( true, this );
		AppLovinSdk.initializeSdk( this, configuration -> {
			AppLovinPrivacySettings.setHasUserConsent( true, this );
		} );
		
		ConsentRequestParameters params = new ConsentRequestParameters
			      .Builder()
			      .setTagForUnderAgeOfConsent(false)
			      .build();
		consentInformation = UserMessagingPlatform.getConsentInformation(this);
		consentInformation.requestConsentInfoUpdate(
			      this,
			      params,
			      () -> {
			        if (consentInformation.isConsentFormAvailable()) {
			          loadForm();
			        }else {

			        	initAdPlatform();
			        }
			      },
			      requestConsentError -> {
			      	initAdPlatform();
			    	  // Consent gathering failed.
			      });
	}
	
	
	 private ConsentForm consentForm;
	 private ConsentInformation consentInformation;
	/**
	 * The banner is shown, configured and loaded, and the first interstitial is requested, only
	 * after Mobile Ads initialisation completes.
	 */
	public void initAdPlatform(){
		 MobileAds.initialize(this, new OnInitializationCompleteListener() {
			  @Override
			  public void onInitializationComplete(InitializationStatus initializationStatus) {
				    Log.e("Admob init", "Working ********");
				    MobileAds.setRequestConfiguration(
				            MobileAds.getRequestConfiguration()
				                    .toBuilder()
				                    .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
				                    .build());
				    AppLovinPrivacySettings.setIsAgeRestrictedUser(false, MActivity.this);
					hs.ad.setVisibility(View.VISIBLE);
				    hs.ad.setAdSize(AdSize.BANNER);
				    hs.ad.setAdUnitId(banner_id);
				    hs.ad.setAdListener(new AdListener(){
						@Override
					    public void onAdFailedToLoad(LoadAdError adError) {
							Log.e("Ad Error banner",adError.toString());
					    	super.onAdFailedToLoad(adError);
					    }
				    });
				    AdRequest adRequest = new AdRequest.Builder().build();
					hs.ad.loadAd(adRequest);
			        loadAd();
			  }
		});
		 
	}
	
	
	/**
	 * After the form is dismissed, this reloads it and checks the status again. The form keeps
	 * being shown while consent is REQUIRED; any other status, or a form load error, moves on to
	 * initAdPlatform.
	 */
	public void loadForm(){
		UserMessagingPlatform.loadConsentForm(
		        this,
		        consentForm -> {
		          this.consentForm = consentForm;
		          if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
		            this.consentForm.show(
		            		this,
		                    new ConsentForm.OnConsentFormDismissedListener() {
								@Override
								public void onConsentFormDismissed(FormError formError) {
									loadForm();
									
								}
							});
		          }else {
		        	  initAdPlatform();
		          }

		        },
		        formError -> {
		        	initAdPlatform();
		        }
		    );
	}
	
	 private InterstitialAd mInterstitialAd;
	/**
	 * Prevents overlapping loads; it is cleared on both load success and load failure, so a new
	 * load can start afterwards.
	 */
	boolean loadingAd=false;
	void loadAd(){
		if(!loadingAd){
			loadingAd=true;
			// The load is posted to the main thread, so loadAd and showAd can be called from other
			// threads.
			runOnUiThread(()->
			InterstitialAd.load(this,fullscreen_id, new  AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
		        @Override
		        public void onAdLoaded(InterstitialAd interstitialAd) {
		            // The mInterstitialAd reference will be null until
		            // an ad is loaded.
		        	mInterstitialAd=interstitialAd;
		        	loadingAd=false;
		        	// Dismissal and failure to show both start the next load, keeping an
		        	// interstitial ready for the next showAd.
		        	mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							// Called when fullscreen content is dismissed.
				            Log.d("TAG", "The ad was dismissed.");
				            loadAd();
				        }

				        @Override
				        public void onAdFailedToShowFullScreenContent(AdError adError) {
				            // Called when fullscreen content failed to show.
				            Log.d("TAG", "The ad failed to show.");
				            loadAd();
				        }

						@Override
						public void onAdShowedFullScreenContent() {
							  // Called when fullscreen content is shown.
				            // Make sure to set your reference to null so you don't
				            // show it a second time.
				            mInterstitialAd = null;
				            Log.d("TAG", "The ad was shown.");
				            
						}
		        	});
		        }

		        @Override
		        public void onAdFailedToLoad(LoadAdError loadAdError) {
		            // Handle the error
		            Log.e("Ad Error fullscreen",loadAdError.toString());
		            mInterstitialAd = null;
		            loadingAd=false;
		        }

				
		    }));
		}
	}
	
	
	
	/**
	 * Subscribers never see interstitials. When none is ready, this call shows nothing and starts
	 * a load, so a later call can show it.
	 */
	public void showAd(){
		if(subscribed)
			return;
		if (mInterstitialAd != null) {
			runOnUiThread(()->mInterstitialAd.show(this));
	      } else {
	    	  loadAd();
	      }
    }

	
	@Override
	public void onResume(){
        super.onResume();
        
       // Repeats the billing check on every resume; once details are cached, the listener fires at
       // once from getSubsDetails.
       checkSubscription(new OnChangeListener() {
			@Override
			public void success(Object o) {

				hs.subScreen.update((SkuDetails) o);
			}

			@Override
			public void error() {
				hs.subScreen.price.setText("Failed ! Check Network Connection");
			}
		});
    }
	
	
	@Override
	public void onPause(){
        
		// The current grid is written before the activity pauses.
		db.update(hs.app.save);
        super.onPause();
    }

	long lastTap=0;
	
	/**
	 * Back is handled in order: a save in progress blocks it with a message, any other open screen
	 * is closed, and then hideApp may consume it. Otherwise exiting needs two presses within 2000
	 * ms. For example, a press at 10000 ms sets lastTap, and a press at 11500 ms (a gap of 1500)
	 * exits; a press at 13000 ms (a gap of 3000) would only reset lastTap. Because lastTap starts
	 * at 0, the first press always shows the message.
	 */
	@Override
	public void onBackPressed(){
		if(hs.screen instanceof SaveScreen){
			showMessage("Saving Image. Please Wait");
		}
		else if(hs.screen!=null){
			hs.setPopup(null);
		}else{
			if(hs.hideApp())
				return;
			long time=System.currentTimeMillis();
			if(time-lastTap>2000){//2 sec
				lastTap=time;
				showMessage("Press Back again to exit");
			}else
				super.onBackPressed();
		}
	}
	
	
}
