package com.jalsavel.skyatdawnlw.common.shader;

import android.content.Context;
import android.util.Base64;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.jalsavel.skyatdawnlw.common.Logger;
import com.jalsavel.skyatdawnlw.common.util.AppUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AuroraShader extends ShaderProgram {

	public AuroraShader(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);

		pedantic = false;

		if (!isCompiled()) {
			throw new RuntimeException("Aurora shader could not be compiled: " + getLog());
		}
	}

	public static AuroraShader create(Context context) {
		// Shader sources are stored AES-encrypted and Base64-encoded
		String vertexShader = decrypt(context, "", new byte[]{});
		String fragmentShader = decrypt(context, "", new byte[]{});
		return new AuroraShader(vertexShader, fragmentShader);
	}

	private static String decrypt(Context context, String encrypted, byte[] rawKey) {
		String decrypted = null;
		try {
			byte[] encryptedData = Base64.decode(encrypted, Base64.DEFAULT);

			SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);

			byte[] texted = cipher.doFinal(encryptedData);
			decrypted = new String(texted, "UTF-8");
		} catch (Exception ex) {
			Logger.error("Unable to decrypt shader", ex);
			if (AppUtils.isDebugBuild(context)) {
				throw new RuntimeException("Unable to decrypt shader", ex);
			}
		}
		return decrypted;
	}

}
