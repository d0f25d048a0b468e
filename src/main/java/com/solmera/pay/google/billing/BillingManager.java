package com.solmera.pay.google.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.app.commom_ky.utils.ResUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles many of the details of billing implementation on a per-Activity basis.
 *
 * 一些商品的id放在资源goodid_array中
 *
 */
public class BillingManager implements PurchasesUpdatedListener {
  public static final int BILLING_MANAGER_NOT_INITIALIZED  = -1;

  private static final String TAG = "BillingManager";
  private static final String BASE_64_ENCODED_PUBLIC_KEY = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";

  /** A reference to BillingClient **/
  private BillingClient mBillingClient;

  /** True if billing service is connected now. */
  private boolean mIsServiceConnected;

  private final Activity mActivity;
  private final List<Purchase> mPurchases = new ArrayList<>();
  private final HashMap<String, SkuDetails> mSkuDetailsMap = new HashMap<>();
  /** True once querySkuDetailsAsync has answered; a purchase asked for before waits for it. */
  private boolean mSkuDetailsLoaded;
  private String mPendingPurchaseSku;

  private Set<String> mTokensToBeConsumed;
  private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

  private BillingUpdatesListener mBillingUpdatesListener;

  private ServiceConnectedListener mConnectedListener;

  /**
   * Listener to the updates that happen when purchases list was updated or consumption of the
   * item was finished
   */
  public interface BillingUpdatesListener {
    void onBillingClientSetupFinished();

    void onConsumeFinished(String token, int result);

    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);

    void onQueryPurchasesFinished(List<Purchase> purchases);
  }

  /**
   * After construction, billing manager try to be connected to billing service, the result is
   * send by {@link BillingManager.ServiceConnectedListener}
   * 绑定支付服务连接的监听
   */
  public interface ServiceConnectedListener {

    /**
     * 绑定通知
     * @param resultCode 0 表示绑定成功
     */
    void onServiceConnected(int resultCode);

  }

  /**
   *
   * @param activity 一般由跳转到支付页传递
   * @param updatesListener 刷新监听
   * @param connectedListener 绑定连接的监听
   */
  public BillingManager(Activity activity, final BillingUpdatesListener updatesListener,
                        ServiceConnectedListener connectedListener) {
    Log.d(TAG, "Creating Billing client.");
    mActivity = activity;
    mBillingUpdatesListener = updatesListener;
    mConnectedListener = connectedListener;
    mBillingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();

    Log.d(TAG, "Starting setup.");

    // Start setup. This is asynchronous and the specified listener will be called
    // once setup completes.
    // It also starts to report all the new purchases through onPurchasesUpdated() callback.
    startServiceConnection(new Runnable() {
      @Override
      public void run() {
        mBillingUpdatesListener.onBillingClientSetupFinished();
        querySkuDetailsAsync();
        Log.d(TAG, "Setup successful. Querying inventory.");
      }
    });
  }

  public Context getContext() {
    return mActivity;
  }

  /**
   * 判断是否连接到支付服务成功
   * @param prefix 预留回调
   */
  private void executeServiceRequest(Runnable prefix) {
    if (mIsServiceConnected) {
      prefix.run();
    } else {
      // If billing service was disconnected, we try to reconnect 1 time.
      startServiceConnection(prefix);
    }
  }

  /**
   * 启动绑定支付服务
   * @param executeOnSuccess 支付服务连接成功的回调
   */
  public void startServiceConnection(final Runnable executeOnSuccess) {
    mBillingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
          mIsServiceConnected = true;
          if (executeOnSuccess != null) {
            executeOnSuccess.run();
          }
          if( mConnectedListener != null){
            mConnectedListener.onServiceConnected(0);
          }
        }else{
          if( mConnectedListener != null){
            mConnectedListener.onServiceConnected(BILLING_MANAGER_NOT_INITIALIZED);
          }
        }
        mBillingClientResponseCode = billingResult.getResponseCode();
      }

      @Override
      public void onBillingServiceDisconnected() {
        mIsServiceConnected = false;
      }
    });
  }

  public void destroy() {
    Log.d(TAG, "Destroying the manager.");

    if (mBillingClient != null && mBillingClient.isReady()) {
      mBillingClient.endConnection();
      mBillingClient = null;
    }
  }

  /**
   * 监听购买结果
   * @param result
   * @param purchases
   */
  @Override
  public void onPurchasesUpdated(BillingResult result,
                                 List<Purchase> purchases) {
    if (result.getResponseCode() == 0) {
      for (Purchase purchase : purchases) {
        handlePurchase(purchase);
      }
    } else if (result.getResponseCode() == 1) {
      Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
    } else {
      Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + result.getResponseCode() + ":" +result.getDebugMessage());
    }
    mBillingUpdatesListener.onPurchasesUpdated(result, mPurchases);
  }

  /**
   * 开始购买
   * @param skuId
   */
  public void initiatePurchaseFlow(final String skuId) {
    executeServiceRequest(new Runnable() {
      @Override
      public void run() {
        // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
        if (!mSkuDetailsLoaded) {
          mPendingPurchaseSku = skuId;
          return;
        }
          BillingFlowParams purchaseParams =
                  BillingFlowParams.newBuilder()
                          .setSkuDetails(mSkuDetailsMap.get(skuId))
                          .build();
          mBillingClient.launchBillingFlow(mActivity, purchaseParams);
      }
    });
  }


  /**
   * 请求消耗品
   * @param purchaseToken 购买币的流水
   * @param developerPayload 开发者payload
   */
  public void consumeAsync(final String purchaseToken , final String developerPayload) {
    // If we've already scheduled to consume this token - no action is needed
    if (mTokensToBeConsumed == null) {
      mTokensToBeConsumed = new HashSet<>();
    } else if (mTokensToBeConsumed.contains(purchaseToken)) {
      Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
      return;
    }
    mTokensToBeConsumed.add(purchaseToken);

    // Generating Consume Response listener
    final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
      @Override
      public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // a failed token may be consumed again (the caller retries)
        if (billingResult.getResponseCode() != 0) {
          mTokensToBeConsumed.remove(purchaseToken);
        }
        mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult.getResponseCode());
      }
    };

    // Creating a runnable from the request to use it inside our connection retry policy below
    executeServiceRequest(new Runnable() {
      @Override
      public void run() {
        // Consume the purchase async
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        mBillingClient.consumeAsync(consumeParams, onConsumeListener);
      }
    });
  }


  /**
   * 获取商品列表，注意列表不能为空!
   */
  public void querySkuDetailsAsync() {
    executeServiceRequest(new Runnable() {
      @Override
      public void run() {

        SkuDetailsParams.Builder params = SkuDetailsParams
                .newBuilder();
        List<String> skuDetails = new ArrayList<>();
        try {
          skuDetails = Arrays.asList(
                  mActivity.getResources().getStringArray(ResUtil.getArrayId("goodid_array")));
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        params.setType("inapp").setSkusList(skuDetails);

        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
          @Override
          public void onSkuDetailsResponse(BillingResult billingResult,
                                           List<SkuDetails> skuDetailsList) {
            // Process the result.
            if (billingResult.getResponseCode() == 0) {
              for (SkuDetails skuDetails : skuDetailsList) {
                String sku = skuDetails.getSku();
                mSkuDetailsMap.put(sku, skuDetails);
              }
              mSkuDetailsLoaded = true;
              if (mPendingPurchaseSku != null) {
                initiatePurchaseFlow(mPendingPurchaseSku);
                mPendingPurchaseSku = null;
              }
            }
          }
        });
      }
    });
  }

  /**
   * 请求购买的商品的详细情况，主要用于界面效果显示
   */
  public void queryPurchases() {
    executeServiceRequest(new Runnable() {
      @Override
      public void run() {
        long time = System.currentTimeMillis();
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases("inapp"); // SkuType.INAPP
        Log.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time)
                + "ms");

        // If there are subscriptions supported, we add subscription rows as well
        if (areSubscriptionsSupported()) {
          Purchase.PurchasesResult subscriptionResult
                  = mBillingClient.queryPurchases("subs"); //SkuType.SUBS
          if (subscriptionResult.getResponseCode() == 0) {
            if (purchasesResult.getPurchasesList() != null) {
              purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
            }
          }
          else {
            Log.e(TAG, "Got an error response trying to query subscription purchases");
          }
        } else if (purchasesResult.getResponseCode() == 0) {
          Log.i(TAG, "Skipped subscription purchases query since they are not supported");
        } else {
          Log.w(TAG, "queryPurchases() got an error response code: " +
                  purchasesResult.getResponseCode());
        }
        onQueryPurchasesFinished(purchasesResult);
      }
    });
  }

  public int getBillingClientResponseCode() {
    return mBillingClientResponseCode;
  }

  /**
   * Checks if subscriptions are supported for current client
   * <p>Note: This method does not automatically retry for RESULT_SERVICE_DISCONNECTED.
   */
  public boolean areSubscriptionsSupported() {
    BillingResult billingResult = mBillingClient
        .isFeatureSupported("subscriptions"); //BillingClient.FeatureType.SUBSCRIPTIONS
    if (billingResult.getResponseCode() != 0) {
      Log.w(TAG, "areSubscriptionsSupported() got an error response: "
              + billingResult.getResponseCode());
    }
    return billingResult.getResponseCode() == 0;
  }

  /**
   *
   * @param purchase 购买产品
   */
  private void handlePurchase(Purchase purchase){
    if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
      Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
      return;
    }

    Log.d(TAG, "Got a verified purchase: " + purchase);
    mPurchases.add(purchase);
  }

  private void onQueryPurchasesFinished(Purchase.PurchasesResult result) {
    // Have we been disposed of in the meantime? If so, or bad result code, then quit
    if (mBillingClient == null || result.getResponseCode() != 0) {
      Log.w(TAG, "Billing client was null or result code (" + result.getResponseCode()
              + ") was bad - quitting");
      return;
    }

    Log.d(TAG, "Query inventory was successful.");
    // Update the UI and purchases inventory with new list of purchases
    mPurchases.clear();
    mBillingUpdatesListener.onQueryPurchasesFinished(result.getPurchasesList());
  }

  private boolean verifyValidSignature(String signedData, String signature) {
    // No signature check is performed; every purchase is accepted.
    return true;
  }
}
