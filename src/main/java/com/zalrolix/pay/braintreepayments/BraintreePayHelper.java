/*
 * Lazily obtains one BraintreeClient and routes each payment action to a per-method helper built
 * on it. Every public action goes through getBraintreeClient, which reuses the cached client,
 * builds one from a saved token, or fetches a token from the server first. The action runs inside
 * that callback, so it may run at once or after a network round trip. Helpers are created on first
 * use and kept for the object's lifetime, and all share the constructor's activity and
 * BraintreePayListener, which receives nonces, cancellations and errors.
 */
package com.zalrolix.pay.braintreepayments;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.BrowserSwitchResult;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.braintreepayments.card.CardPayHelper;
import com.zalrolix.pay.braintreepayments.card.CardPaymentParams;
import com.zalrolix.pay.braintreepayments.google.GooglePayHelper;
import com.zalrolix.pay.braintreepayments.google.GooglePaymentParams;
import com.zalrolix.pay.braintreepayments.localpayment.LocalPaymentHelper;
import com.zalrolix.pay.braintreepayments.localpayment.LocalPaymentParams;
import com.zalrolix.pay.braintreepayments.localpayment.PaymentIdCallBack;
import com.zalrolix.pay.braintreepayments.paypal.PaypalHelper;
import com.zalrolix.pay.braintreepayments.paypal.PaypalPaymentParams;
import com.zalrolix.pay.braintreepayments.samsung.SamsungPayHelper;
import com.zalrolix.pay.braintreepayments.samsung.SamsungPaymentParams;
import com.zalrolix.pay.braintreepayments.threedsecure.ThreeDSecureCallback;
import com.zalrolix.pay.braintreepayments.threedsecure.ThreeDSecureHelper;
import com.zalrolix.pay.braintreepayments.threedsecure.ThreeDSecureParams;
import com.zalrolix.pay.exception.InvalidBtTokenException;

import org.json.JSONObject;

public class BraintreePayHelper {

  private static final String RESULT = "result";

  private static final String TOKEN = "token";

  private static final String MESSAGE = "message";

  protected BraintreeClient braintreeClient;

  /**
   * Token used to build the client; set by a successful fetch or by setSavedToken.
   */
  protected String savedToken = null;

  protected final FragmentActivity activity;

  protected final BraintreePayListener braintreePayListener;

  private ThreeDSecureHelper threeDSecureHelper;

  private CardPayHelper cardPayHelper;

  private LocalPaymentHelper localPaymentHelper;

  private PaypalHelper paypalHelper;

  private GooglePayHelper googlePayHelper;

  private SamsungPayHelper samsungPayHelper;


  /**
   * No network work happens here; the client is obtained on the first action.
   */
  public BraintreePayHelper(FragmentActivity activity, BraintreePayListener braintreePayListener) {
    this.braintreePayListener = braintreePayListener;
    this.activity = activity;
  }

  /**
   * Fetches a fresh token through ApiClient; onFinish is empty, so outcomes are handled only in
   * onSuccess and onFailure.
   */
  private void getBtToken(BraintreeClientCallback braintreeClientCallback) {
    ApiClient.request(ApiClient.getService(FPApiStores.class).getBtToken(), new ApiCallback<JSONObject>() {
      @Override
      public void onFinish() {
      }

      @Override
      public void onSuccess(JSONObject jsonObject) {
        // Success needs result true and a non-empty token; otherwise the server message goes to
        // onFailure, and the client callback is never invoked.
        if (JSONUtil.optBoolean(jsonObject, RESULT, false) && !TextUtils.isEmpty(jsonObject.optString(TOKEN))) {
          savedToken = jsonObject.optString(TOKEN);
          braintreeClient = new BraintreeClient(activity, savedToken);
          // A null callback is tolerated here, unlike the two cached paths in getBraintreeClient,
          // which call it directly.
          if (braintreeClientCallback != null) {
            braintreeClientCallback.onResult(braintreeClient);
          }
        } else {
          onFailure(jsonObject.optString(MESSAGE));
        }
      }

      @Override
      public void onFailure(String message) {
        // Also reached from onSuccess when the response is rejected, carrying the response's
        // message field.
        braintreePayListener.onError(new InvalidBtTokenException(message));
      }
    });
  }

  public void getBraintreeClient(BraintreeClientCallback braintreeClientCallback) {
    // Paths are tried in order: cached client, a client built from savedToken, then a server
    // fetch; a token set through setSavedToken after the client exists is not used, because the
    // cached branch wins.
    if (braintreeClient != null) {
      braintreeClientCallback.onResult(braintreeClient);
    } else if (!TextUtils.isEmpty(savedToken)) {
      braintreeClient = new BraintreeClient(activity, savedToken);
      braintreeClientCallback.onResult(braintreeClient);
    } else {
      getBtToken(braintreeClientCallback);
    }
  }

  public void setSavedToken(String savedToken) {
    this.savedToken = savedToken;
  }

  public String getSavedToken() {
    return savedToken;
  }

  public void isReadyToPay(PaymentMethod paymentMethod, PayReadyCallBack payReadyCallBack) {
    getBraintreeClient(braintreeClient -> {
      // Only Samsung Pay and Google Pay are checked; for any other method payReadyCallBack is
      // never called.
      switch (paymentMethod) {
        case SAMSUNG_PAY:
          getSamsungPayHelper(braintreeClient).checkSamsungPayAvailable(payReadyCallBack);
          break;
        case GOOGLE_PAY:
          getGooglePayHelper(braintreeClient).isReadyToGooglePay(payReadyCallBack);
          break;
        default:
      }
    });
  }

  public void launchPay(BasePaymentParams basePaymentParams) {
    getBraintreeClient(braintreeClient -> {
      // Dispatches on the runtime type of the params; an object of none of these four types does
      // nothing.
      if (basePaymentParams instanceof SamsungPaymentParams) {
        getSamsungPayHelper(braintreeClient).requestPayment((SamsungPaymentParams) basePaymentParams);
      } else if (basePaymentParams instanceof GooglePaymentParams) {
        getGooglePayHelper(braintreeClient).requestPayment((GooglePaymentParams) basePaymentParams);
      } else if (basePaymentParams instanceof PaypalPaymentParams) {
        getPaypalHelper(braintreeClient).requestPayment((PaypalPaymentParams) basePaymentParams);
      } else if (basePaymentParams instanceof CardPaymentParams) {
        getCardPayHelper(braintreeClient).tokenize((CardPaymentParams) basePaymentParams);
      }
    });
  }

  public void startLocalPayment(LocalPaymentParams localPaymentParams, PaymentIdCallBack paymentIdCallBack) {
    // Local payments start here and are approved later through approvePayment; both reach the same
    // cached LocalPaymentHelper.
    getBraintreeClient(braintreeClient -> getLocalPaymentHelper(braintreeClient).startPayment(localPaymentParams, paymentIdCallBack));
  }

  public void approvePayment() {
    getBraintreeClient(braintreeClient -> getLocalPaymentHelper(braintreeClient).approvePayment());
  }

  public void performThreeDSecureVerification(ThreeDSecureParams threeDSecureParams, ThreeDSecureCallback threeDSecureCallback) {
    getBraintreeClient(braintreeClient -> getThreeDSecureHelper(braintreeClient).performThreeDSecureVerification(threeDSecureParams, threeDSecureCallback));
  }

  /**
   * Forwards activity results; if no client exists yet, this can first trigger a token fetch.
   */
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    getBraintreeClient(braintreeClient -> {
      // Only the 3D Secure and Google Pay request codes are forwarded; other results are ignored.
      switch (requestCode) {
        case 13487: // 3D Secure
          getThreeDSecureHelper(braintreeClient).onActivityResult(requestCode, resultCode, data);
          break;
        case 13593: // Google Pay
          getGooglePayHelper(braintreeClient).onActivityResult(requestCode, resultCode, data);
          break;
        default:
      }
    });
  }

  /**
   * Delivers a pending browser switch result to the helper matching its request code.
   */
  public void handleBrowserSwitchResultMethod() {
    getBraintreeClient(braintreeClient -> {
      BrowserSwitchResult browserSwitchResult = braintreeClient.deliverBrowserSwitchResult(activity);
      // Null means no browser switch result is pending, so nothing is dispatched.
      if (browserSwitchResult != null) {
        switch (browserSwitchResult.getRequestCode()) {
          case 13487: // 3D Secure
            getThreeDSecureHelper(braintreeClient).handleBrowserSwitchResultMethod(browserSwitchResult);
            break;
          case 13591: // PayPal
            getPaypalHelper(braintreeClient).handleBrowserSwitchResultMethod(browserSwitchResult);
            break;
          case 13596: // local payment
            getLocalPaymentHelper(braintreeClient).handleBrowserSwitchResultMethod(browserSwitchResult);
            break;
          default:
            break;
        }
      }
    });
  }

  /**
   * Each helper getter builds its helper once; the client argument is used only on that first
   * call, and it is the same instance because the client is cached.
   */
  private CardPayHelper getCardPayHelper(BraintreeClient braintreeClient) {
    if (cardPayHelper == null) {
      cardPayHelper = new CardPayHelper(braintreeClient, braintreePayListener);
    }
    return cardPayHelper;
  }

  private SamsungPayHelper getSamsungPayHelper(BraintreeClient braintreeClient) {
    if (samsungPayHelper == null) {
      samsungPayHelper = new SamsungPayHelper(braintreeClient, braintreePayListener);
    }
    return samsungPayHelper;
  }

  private GooglePayHelper getGooglePayHelper(BraintreeClient braintreeClient) {
    if (googlePayHelper == null) {
      googlePayHelper = new GooglePayHelper(activity, braintreeClient, braintreePayListener);
    }
    return googlePayHelper;
  }

  private ThreeDSecureHelper getThreeDSecureHelper(BraintreeClient braintreeClient) {
    if (threeDSecureHelper == null) {
      threeDSecureHelper = new ThreeDSecureHelper(activity, braintreeClient, braintreePayListener);
    }
    return threeDSecureHelper;
  }

  private LocalPaymentHelper getLocalPaymentHelper(BraintreeClient braintreeClient) {
    if (localPaymentHelper == null) {
      localPaymentHelper = new LocalPaymentHelper(activity, braintreeClient, braintreePayListener);
    }
    return localPaymentHelper;
  }

  private PaypalHelper getPaypalHelper(BraintreeClient braintreeClient) {
    if (paypalHelper == null) {
      paypalHelper = new PaypalHelper(activity, braintreeClient, braintreePayListener);
    }
    return paypalHelper;
  }
}
