/*
 * Checks an in-app purchase by verifying a SHA1-with-RSA signature over the signed data, using an
 * RSA public key decoded from Base64 X.509 form. verifyPurchase rejects empty inputs,
 * decodePublicKey builds the key and verifySignature gives the verdict.
 */
package com.dorvaren.WeightLiftLog;

import android.text.TextUtils;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class PurchaseVerifier
{
	/**
	 * A missing RSA provider is rethrown unchecked, and a bad key spec or bad Base64 text becomes
	 * an IllegalArgumentException after a log line, so a bad key throws instead of returning
	 * false.
	 */
	private static PublicKey decodePublicKey(String base64EncodedPublicKey)
	{
		try
		{
			byte[] decodedKey=Base64Decoder.decode(base64EncodedPublicKey);
			KeyFactory keyFactory=KeyFactory.getInstance("RSA");
			return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		}
		catch(NoSuchAlgorithmException e)
		{
			throw new RuntimeException(e);
		}
		catch(InvalidKeySpecException e)
		{
			Log.e("IABUtil/Security", "Invalid key specification.");
			throw new IllegalArgumentException(e);
		}
		catch(WeightLiftException e)
		{
			Log.e("IABUtil/Security", "Base64 decoding failed.");
			throw new IllegalArgumentException(e);
		}
	}
	
	public static boolean verifyPurchase(String base64PublicKey,String signedData,String signature)
	{  
		if(TextUtils.isEmpty(signedData)||TextUtils.isEmpty(base64PublicKey)||TextUtils.isEmpty(signature))
		{
			Log.e("IABUtil/Security", "Purchase verification failed: missing data.");
			return false;
		}
		// the bundled key is used; the supplied one is only checked for presence
		return verifySignature(decodePublicKey("YOUR_BASE64_ENCODED_PUBLIC_KEY"),signedData,signature);
	}

	/**
	 * Any failure, whether a mismatch, an invalid key or an undecodable signature, is logged and
	 * yields false; only a successful verify returns true. getBytes uses the platform default
	 * charset.
	 */
	private static boolean verifySignature(PublicKey publicKey,String signedData,String signature)
	{
		try
		{
			Signature sig=Signature.getInstance("SHA1withRSA");
			sig.initVerify(publicKey);
			sig.update(signedData.getBytes());
			if(!sig.verify(Base64Decoder.decode(signature)))
			{
				Log.e("IABUtil/Security", "Signature verification failed.");
				return false;
			}
			return true;
		}
		catch (NoSuchAlgorithmException e)
		{
			Log.e("IABUtil/Security", "NoSuchAlgorithmException.");
		}
		catch (InvalidKeyException e)
		{
			Log.e("IABUtil/Security", "Invalid key specification.");
		}
		catch (SignatureException e)
		{
			Log.e("IABUtil/Security", "Signature exception.");
		}
		catch (WeightLiftException e)
		{
			Log.e("IABUtil/Security", "Base64 decoding failed.");
		}
		return false;
	}
}
