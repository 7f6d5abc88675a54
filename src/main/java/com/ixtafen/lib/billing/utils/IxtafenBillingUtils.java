package com.ixtafen.lib.billing.utils;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.ixtafen.lib.billing.core.utils.BillingEasyLog;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

public class IxtafenBillingUtils {

    /**
     * Checks Google Play's signature of every purchase (SHA1withRSA over its original JSON) with
     * the app's Base64 licence key. An update without purchases (a cancel or an error) has nothing
     * to check and passes. Without a key no purchase can be checked, so none passes.
     *
     * @return true when every purchase of the list is signed by Google Play for this app
     */
    public static boolean checkOrder(@Nullable String publicKey, @Nullable List<Purchase> list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        for (Purchase purchase : list) {
            if (!checkSign(publicKey, purchase.getOriginalJson(), purchase.getSignature())) {
                BillingEasyLog.e("【checkOrder】签名校验失败:" + purchase.getOrderId());
                return false;
            }
        }
        return true;
    }

    private static boolean checkSign(@Nullable String publicKey, @Nullable String data, @Nullable String signature) {
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(data) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            BillingEasyLog.e("【checkOrder】" + e);
            return false;
        }
    }
}
