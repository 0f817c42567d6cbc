/*
 * Converts strings and files through a javax.crypto Cipher keyed by a 16-character string, with
 * hex text as the form of string ciphertext. The string methods build a SecretKeySpec from the
 * key's bytes and run one doFinal. They then convert between bytes and hex through toHex,
 * toUpperHex and hexToBytes. The file methods delegate to two private helpers that stream
 * 2048-byte chunks: one wraps the output in a CipherOutputStream, the other wraps the input in a
 * CipherInputStream. Both helpers report success as a boolean instead of throwing. The OrEmpty and
 * DefaultKey variants supply a key decoded by StringDecoder.
 */
package app.device;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import app.core.common.StringDecoder;

public class AesCrypto {

	/**
	 * Algorithm name decoded once at class load; it serves as the key algorithm in every
	 * SecretKeySpec and as the transformation for the string methods.
	 */
	private static final String transformation = StringDecoder.decode(new byte[]{}, new byte[]{});
	
	/**解密*/
	public static String decrypt(String str, String key) throws Exception {
		// The key must be exactly 16 characters; null or any other length fails before any cipher
		// is built. Its bytes come from the platform default charset.
		if (key == null || key.length() != 16) {
			throw new Exception(StringDecoder.decode(new byte[]{}, new byte[]{}));
		}
		byte[] raw = key.getBytes();
		SecretKeySpec skey = new SecretKeySpec(raw, transformation);
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.DECRYPT_MODE, skey);
		
		// Ciphertext arrives as hex, two characters per byte. encryptOrEmpty emits uppercase and
		// toHex lowercase; both parse, since radix-16 parsing accepts either case.
		byte[] encrypted = hexToBytes(str);
		
		try {
			byte[] original = cipher.doFinal(encrypted);
			return new String(original, StringDecoder.decode(new byte[]{}, new byte[]{}));
		} catch (Exception e) {
			throw e;
		}
	}

	/**
     * 十六进制表示的字符串转换为字节数组
     * 
     * @param hexString the hex string
     * @return byte[] 字节数组
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null){
			return null;
		}

        int length = hexString.length();

		// An odd length cannot pair into bytes, so null is returned; an empty string gives an
		// empty array.
		if (length % 2 == 1){
			return null;
		}

        length /= 2;

        byte[] d = new byte[length];

		for (int i = 0; i != length; i++) {
			// Each pair parses as 0 to 255 and the byte cast wraps high values, so "0aff" gives 10
			// and -1. A non-hex character throws NumberFormatException.
			d[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
		}

        return d;
    }
	
	/**加密*/
	public static String encrypt(String str, String key) throws Exception {
		if (key == null || key.length() != 16) {
			throw new Exception(StringDecoder.decode(new byte[]{}, new byte[]{}));
		}
		byte[] raw = key.getBytes();
		SecretKeySpec skey = new SecretKeySpec(raw, transformation);
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, skey);

		byte[] encrypted = cipher.doFinal(str.getBytes());
		return toHex(encrypted);

	}
	
	/** Reads the source file plainly and writes it through a cipher stream. */
	private static boolean processFileOutput(String sourceFileName, String targetFileName, String key, int mode){
		
		byte[] bytes = new byte[2048];
		File sourceFile = null;
		File targetFile = null;
		
		InputStream in = null;
		OutputStream out = null;
		
		CipherOutputStream cOut = null;
		Cipher cipher = null;
		SecretKeySpec spec = null;
		
		int len = 0;
		
		try {
			
			sourceFile = new File(sourceFileName);
			targetFile = new File(targetFileName);
			
			if(!sourceFile.exists() || !sourceFile.isFile()){
				throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
			}
			
			// Missing parent directories are created so the FileOutputStream can open the target;
			// that stream truncates an existing target.
			if(!targetFile.getParentFile().exists()){
				targetFile.getParentFile().mkdirs();
			}
			
			targetFile.createNewFile();
			
			in = new FileInputStream(sourceFile);
			out = new FileOutputStream(targetFile);
			
			spec = new SecretKeySpec(key.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{})), transformation);
			// The cipher is obtained by its own decoded name, separate from the key algorithm held
			// in transformation.
			cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
			cipher.init(mode, spec);
			
			cOut = new CipherOutputStream(out,cipher);

			// Plain chunks go into the cipher stream, which writes transformed bytes to the file
			// as the cipher produces them.
			while((len = in.read(bytes)) != -1){
				cOut.write(bytes,0,len);
				cOut.flush();
			}
			// Closing the cipher stream finishes the cipher and writes its final output, so this
			// must happen before returning true. The finally block then closes everything again
			// quietly, including after a failure, which is printed and yields false.
			cOut.close();
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(cOut);
			FileUtils.closeQuietly(out);
			FileUtils.closeQuietly(in);
		}
		return false;
		
		
	}
	
	
	

	/**将字节数组转换为大写的值*/
	public static String toUpperHex(byte[] buf) {
		String hs = "";
		String stmp = "";

		for (int n = 0; n < buf.length; n++) {
			// Masking with 0xFF turns a negative byte into 0..255, so -1 becomes 255, "ff". A
			// one-character result, such as "a" for 10, gets the decoded prefix string added
			// before it.
			stmp = Integer.toHexString(buf[n] & 0XFF);
			if (stmp.length() == 1) {
				hs = hs + StringDecoder.decode(new byte[]{}, new byte[]{}) + stmp;
			} else {
				hs = hs + stmp;
			}
		}

		// Uppercasing runs once on the whole string after the loop rather than per byte.
		return hs.toUpperCase();
	}
	
	/** Reads the source file through a cipher stream and writes the result plainly. */
	private static boolean processFileInput(String sourceFileName, String targetFileName, String key, int mode){
		
		byte[] bytes = new byte[2048];
		File sourceFile = null;
		File targetFile = null;
		
		InputStream in = null;
		Cipher cipher = null;
		CipherInputStream cIn = null;
		OutputStream out = null;
		
		SecretKeySpec spec = null;
		int len = 0;
		
		try {
			sourceFile = new File(sourceFileName);
			targetFile = new File(targetFileName);
			
			if(!sourceFile.exists() || !sourceFile.isFile()){
				throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
			}
			
			if(!targetFile.getParentFile().exists()){
				targetFile.getParentFile().mkdirs();
			}
			
			targetFile.createNewFile();

			in = new FileInputStream(sourceFile);
			
			out = new FileOutputStream(targetFile);
			
			spec = new SecretKeySpec(key.getBytes(StringDecoder.decode(new byte[]{}, new byte[]{})), transformation);
			cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
			cipher.init(mode, spec);
			
			cIn = new CipherInputStream(in,cipher);
			
			// The cipher stream returns transformed bytes and reports -1 only after the file has
			// ended and the cipher's final output has been delivered. The bytes then reach the
			// target unchanged.
			while( (len = cIn.read(bytes)) != -1){
				out.write(bytes,0,len);
				out.flush();
			}
			// On success the streams are left for the finally block to close; any exception is
			// printed and false is returned.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(in);
			FileUtils.closeQuietly(out);
			FileUtils.closeQuietly(cIn);
		}
		return false;
		
	}
	
	
	
	public static String encryptToUpperHex(String str, String key) throws Exception {
		if (key == null || key.length() != 16) {
			throw new Exception(StringDecoder.decode(new byte[]{}, new byte[]{}));
		}
		byte[] raw = key.getBytes();
		SecretKeySpec skey = new SecretKeySpec(raw, transformation);
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, skey);

		// Same setup as encrypt; only the hex step differs, producing uppercase digits.
		byte[] encrypted = cipher.doFinal(str.getBytes());
		return toUpperHex(encrypted);

	}

	public static String toHex(byte[] buf) {
		String hs = "";
		String stmp = "";
		
		for (int n = 0; n < buf.length; n++) {
			stmp = Integer.toHexString(buf[n] & 0XFF);
			if (stmp.length() == 1) {
				hs = hs + StringDecoder.decode(new byte[]{}, new byte[]{}) + stmp;
			} else {
				hs = hs + stmp;
			}
		}
		return hs;
	}
	
	public static boolean encryptFile(String sourceFileName, String targetFileName, String key){
		// encryptFile and decryptFile use the reading-side helper, while the Streams and
		// DefaultKey variants use the writing-side helper.
		return processFileInput(sourceFileName,targetFileName,key,Cipher.ENCRYPT_MODE);
	}
	
	public static boolean encryptFileDefaultKey(String sourceFileName, String targetFileName){
		// The key comes from StringDecoder, so callers pass only the two paths.
		return encryptFileStreams(sourceFileName, targetFileName, StringDecoder.decode(new byte[]{}, new byte[]{}));
	}
	
	public static boolean decryptFile(String sourceFileName, String targetFileName, String key){
		return processFileInput(sourceFileName,targetFileName,key,Cipher.DECRYPT_MODE);
	}
	
	public static boolean decryptFileDefaultKey(String sourceFileName, String targetFileName){
		return decryptFileStreams(sourceFileName, targetFileName, StringDecoder.decode(new byte[]{}, new byte[]{}));
	}
	
	public static boolean encryptFileStreams(String sourceFileName, String targetFileName, String key){
		return processFileOutput(sourceFileName,targetFileName,key,Cipher.ENCRYPT_MODE);
	}
	
	public static boolean decryptFileStreams(String sourceFileName, String targetFileName, String key){
		return processFileOutput(sourceFileName,targetFileName,key,Cipher.DECRYPT_MODE);
	}

    public static String decryptOrEmpty(String encStr)throws Exception{
		// Null or empty input returns "" without touching the cipher; otherwise the key decoded by
		// StringDecoder is used.
		if(TextUtils.isEmpty(encStr)){
			return "";
		}
		return AesCrypto.decrypt(encStr,StringDecoder.decode(new byte[]{}, new byte[]{}));
	}

	public static String encryptOrEmpty(String str)throws Exception{
		if(TextUtils.isEmpty(str)){
			return "";
		}
		// Output is uppercase hex, which decryptOrEmpty reads back with the same decoded key.
		return AesCrypto.encryptToUpperHex(str,StringDecoder.decode(new byte[]{}, new byte[]{}));
	}

	public static void main(String[] args) throws Exception {
		// Decrypts a decoded sample string with the default key and prints the result.
		String str = StringDecoder.decode(new byte[]{}, new byte[]{});
		System.out.println(decryptOrEmpty(str));
	}
}
