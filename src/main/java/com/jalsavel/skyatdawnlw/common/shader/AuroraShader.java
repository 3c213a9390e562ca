/*
 * Builds the aurora ShaderProgram from vertex and fragment sources that are stored encrypted.
 * create decrypts both sources with decrypt, using the same key for each. It then hands the text
 * to the constructor, which compiles it through libGDX ShaderProgram and throws if compilation
 * fails. decrypt Base64-decodes its input, runs it through an AES Cipher and reads the result as
 * UTF-8. On any error it logs, rethrows only in debug builds and otherwise returns null.
 */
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

		// pedantic is a static ShaderProgram field, so setting it to false stops every libGDX
		// shader from throwing when a uniform or attribute is set that the compiled program lacks.
		pedantic = false;

		// The libGDX constructor reports a compile failure through isCompiled rather than by
		// throwing, so this check turns the failure into an exception that carries the GLSL log.
		if (!isCompiled()) {
			throw new RuntimeException("Aurora shader could not be compiled: " + getLog());
		}
	}

	public static AuroraShader create(Context context) {
		// Shader sources are stored AES-encrypted and Base64-encoded
		String vertexShader = decrypt(context, "fF+y9r3vBezZaL5aVWp4LB3Kn2WxnxUw29U8i6N7noPOjbaZPUGXYwfadwvpV0gLDlcTzPVCzCYXDjzC0Y8rSx7E2R1Yt6IabrwC1I8tr8DDvvDXL6wLTi0npDIz/h9DmsEn7pCC57BXR1usMS3HsFZTBnGQ/9m8BB2H5g1wfIj9DZuoaUZjaZIEsE5YQAI8BdeVbSQ0eLSImZ3eQS4jnsDruvA1J1Dmfi8IyXeAoD7I/OGf43/irEefPUXN86uL4s/TKC8HDnjQyPGdlv2BOTQBVwr/VSUT72zHfknDDb+UTw2zBqsTayiqPnzk21AoSlH3hQsw0simfqzReEfoaSMjD1iFDegCfxYpurh7fEICMpViehwwXBUCYz3xaIKmFyyJ9PLr4+516HlDPQQGJwUC0iktCxtw7deKKcDjNkc=", new byte[]{-32, -84, 12, -40, 78, 12, 94, 118, -32, 45, 18, 118, 120, -124, -39, 27});
		String fragmentShader = decrypt(context, "sxE20iY9601ObcgTPTsvvyPzmsb+75tJI4L9FKxafcBiw7qDUgYeLyMSe4bDpvxXOUBShLo8lFshxUlBYdxj/xVbgpciLZA1JE1B4UoMGjjGpmqE1P9c+OKu7Eghrla4uN8SivBbArmR3fpHZR2ZcsJKTbiLMtedydvwsxRogziGCRowRr+2VipwQfAE6I2/8WYbD/K68CJaEO+8Q1as+4IpJixzwNsYvfpmeYc4A2L7vslvpbDd5lU0ZFzk5zOvZWICmxOrhCg/9OHYXD+RCUMP3bdQNZm3a/Cu76Dif7p6kY2QYQbPaGzN0RfD2Zz0oQ19ci8JBHNZRLZnWxJ3rn1rtaaSW9mNGuJXV/bSWJTjyopjdOcgS1yYVOr0cwn5Y1HXpo6WiHFvlNJrF+zEj4JUO/EGd0Cwf4n8bizAdiPBPzB6s9dM2ZaOkXa8ZQ7JBfpfGXCxV26BGa32v3Gu4RCyTY5CbmFq6aMZDHFGr8UKWyfX+p630sU+OKHR3IlS2O0l+NINiarIZ5qjK8qtsFAOBVvn58DzMhEsChMtKYJK1zciZf1gdp6HEoXb/8uRYO/KEtDrpfJrGgV2lBanTrr5dBc7pMBigFLV5RhfZp0=", new byte[]{-32, -84, 12, -40, 78, 12, 94, 118, -32, 45, 18, 118, 120, -124, -39, 27});
		return new AuroraShader(vertexShader, fragmentShader);
	}

	/**
	 * The result is null when decryption fails outside a debug build, so the caller gets no
	 * exception in that case.
	 */
	private static String decrypt(Context context, String encrypted, byte[] rawKey) {
		String decrypted = null;
		try {
			byte[] encryptedData = Base64.decode(encrypted, Base64.DEFAULT);

			SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
			// Asking for plain "AES" uses the provider's default mode and padding, so the stored
			// data must have been produced with those same settings.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);

			byte[] texted = cipher.doFinal(encryptedData);
			// The decrypted bytes are read as UTF-8 shader source text.
			decrypted = new String(texted, "UTF-8");
		} catch (Exception ex) {
			Logger.error("Unable to decrypt shader", ex);
			// Only debug builds fail fast here. Other builds fall through and return the null set
			// above.
			if (AppUtils.isDebugBuild(context)) {
				throw new RuntimeException("Unable to decrypt shader", ex);
			}
		}
		return decrypted;
	}

}
