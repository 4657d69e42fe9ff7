/*
 * Keeps the license state and hardware-mode state for an SDK that drives a peripheral unit over
 * one input stream and one output stream. Activation decrypts a license with decryptLicense,
 * checks its header lines, then sets licenseType, busy, fullMode, initialized and the peripheral
 * flags (through enablePeripherals), and it may show a dialog. Later calls to changeMode,
 * verifyDevice and resetDevice write fixed command bytes and read the unit's reply. Before each
 * mode switch, flushJunkData drains stale input using a JunkFlushThread plus a Timer. The wait
 * loops poll the stream until data arrives or the static volatile responseTimedOut flag turns
 * true; that flag is cleared before each wait, and startResponseTimer schedules a
 * ResponseTimerTask alongside it.
 */
package com.telrino.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DeviceLicenseManager 
{
	/**
	 * Static, so one switch gates the detailed logging of every instance; the log calls are
	 * skipped entirely while it is false.
	 */
	static volatile boolean debugLogging = false;
	Context context;
	private boolean initialized = false;
	/**
	 * Written only through setFullMode during activation; it is true only when license field 5 is
	 * Full_Version, Device_List or Validity.
	 */
	private boolean fullMode = false;
	/**
	 * The peripheral flags below are only set by enablePeripherals from a one-byte bitmask, and
	 * changeMode checks them, returning -52 when the requested peripheral's flag is off.
	 */
	private boolean printerMagEnabled = false;
	private boolean fpsEnabled = false;
	private boolean primarySmartCardEnabled = false;
	private boolean secondarySmartCardEnabled = false;
	private boolean serialPort1Enabled = false;
	private boolean serialPort2Enabled = false;
	private boolean samEnabled = false;
	private boolean contactlessEnabled = false;
	private boolean gpsEnabled = false;
	private static final byte[] pingCommand = new byte[] 
	{ (byte) 0x8A, (byte) 0xC9, (byte) 0x93, (byte) 0x04, (byte) 0x5E };
	/**
	 * Sent by resetDevice before the reset command; it carries the same bytes as the printer-mode
	 * command in changeMode.
	 */
	private static final byte[] printerModeResetCommand = new byte[] 
    { (byte) 0x8A, (byte) 0xC9, (byte) 0x92, (byte) 0x04, (byte) 0x5F };
	private static final byte[] resetDeviceCommand = new byte[] 
    { (byte) 0x8A, (byte) 0xC8, (byte) 0x04 };
	/**
	 * Starts as INVALID_MODE, so getModeCode gives -25 until resetDevice, a successful activation
	 * or a successful changeMode sets a real mode.
	 */
	DeviceMode currentMode = DeviceMode.INVALID_MODE;
	private boolean reservedFlag = false;
	private boolean spareFlag = false;
	/**
	 * changeMode sets these in pairs: mode 3 selects the primary card and clears the secondary,
	 * and mode 4 does the reverse.
	 */
	boolean primarySmartCardSelected = false;
	boolean secondarySmartCardSelected = false;
	/**
	 * Delay before the JunkFlushTimerTask runs; startJunkFlush schedules it.
	 */
	private long junkWaitMillis = 300;
	/**
	 * flushJunkData spins until this is true; stopJunkFlush and the JunkFlushThread catch block
	 * set it, and other threads write it, hence volatile.
	 */
	volatile boolean junkFlushed = false;
	private volatile boolean resetDone = false;
	/**
	 * Static, so every instance shares it; sendAndReceive and changeMode clear it before waiting,
	 * and their poll loops give up as soon as it reads true.
	 */
	static volatile boolean responseTimedOut = false;
	private long responseTimeoutMillis = 3000;
	/**
	 * Only one shared Timer exists: startResponseTimer replaces it and cancelResponseTimer cancels
	 * it and sets it to null.
	 */
	private static Timer responseTimer;
	/**
	 * Activation sets this true for demo and Full_Version licenses and false for Device_List;
	 * verifyDevice returns 10 at once while it is true, so device checking only runs when it is
	 * false.
	 */
	private volatile boolean busy = false;
	private InputStream activationInput = null;
	LicenseType licenseType = LicenseType.DEMO_MODE;
	/**
	 * Once a successful activation sets this true, activateFromStream returns true at once without
	 * reading another license.
	 */
	private volatile boolean licenseValid = false;
	/**
	 * Holds the decrypted lines of the last activation; verifyDevice compares the unit's id
	 * against every trimmed entry, so the default empty array matches nothing.
	 */
	String[] licenseLines = new String[0];
	InputStream commandInput = null;
	OutputStream commandOutput = null;
	private Timer junkTimer;
	private TimerTask junkTimerTask;
	JunkFlushThread junkFlusher;
	private TimerTask responseTask;
	boolean sessionOpen = false;
	boolean sessionVerified = false;
	boolean commandsSent = false;
	boolean deviceListLoaded = false;
	boolean allPeripheralsOn = false;
	boolean fpsFeatureSet = false;
	boolean printerFeatureSet = false;
	boolean smartCardFeatureSet = false;
	boolean serialFeatureSet = false;
	boolean gpsFeatureSet = false;
	boolean samFeatureSet = false;
	boolean extendedFeatures = false;
	boolean contactlessFeatureSet = false;
	boolean clscrFeatureSet = false;
	private static String pendingText = "";
	InputStream junkInput;
	/**
	 * decryptLicense uses the bytes of this string as the AES key; the key must be 16, 24 or 32
	 * bytes, or cipher.init throws and activation falls into its demo fallback.
	 */
	private static String licenseKey = "LICENSE_KEY_HERE";
	/**
	 * Both flags start false, so the first resetDevice and the first activation each do their full
	 * work.
	 */
	public DeviceLicenseManager() throws Exception 
	{
		resetDone = false;
		licenseValid = false;
		if (licenseValid) 
		{
			throw new Exception();
		}
	}
	/**
	 * A new Timer replaces the static one on every call, and the task fires once after
	 * responseTimeout ms; any exception while scheduling is swallowed.
	 */
	private void startResponseTimer(long responseTimeout) {
    	try {
    	responseTimer = new Timer();
    	responseTask = createResponseTask();
    	if (debugLogging) {
    	    Log.d("Prowess SDK 1.1.9Setup",
    		    "<<<<<<<<<<<<<<<< Timer Started >>>>>>>>>>>>>>>");
    	}
    	responseTimer.schedule(responseTask, responseTimeout);
    	} catch (Exception e) 
    	{
    		
    	}
        }

    private TimerTask createResponseTask() {
    	return new ResponseTimerTask(this);
        }
    /**
     * The alert can't be dismissed with back (setCancelable(false)); the only button is OK, which
     * runs an AlertOkListener built with this manager.
     */
    private void showAlertDialog(Context context,String title,String msg)
    {
        // PNG icon shown in the alert dialog
        byte[] imageByte = com.telrino.sdk.HexCodec.fromHex("89504E470D0A1A0A0000000D49484452000000240000002408020000006E620FCF0000000373424954050605330B8D80000005AB494441544889BD973F681B591EC7BF1B5EE027D0C133B818C116799062674971635244E2B658C16EA1C0C2DADCC1D95C11442A7395778B8B538521D5944EB5F116BBC8CDE22D16ECE638A550D0140A3307393C01072B85610409E88105F3033F78578C2CC992ECD8DCB13FC48FE1CD9BF779BF3FEFF77BFAC45A8BDF4BC435E7738FE33E77BB838800000BC51209592A2E91299170FE2F301D1EEFA63AECEA08458681EB54178A1555F4489408F28A2B7D640A9B5EFCA1D17ED78061069474DDC59AE7AC20074C8AF938EF938B63C6CDE367C987861EA4241600AA3875CF592392DD77DDB0151E1C1EB046F236AEDCAD6426BBFF55B5FC4515E252AA9D27FDD3A3E7712DE8B89B4D15846E235ECEB2236B6D1446E57B55220240822040428E9E1D476DFE63333BC9E6AE69AD9D63596F1037DED40166EE030525ABAB77B6B4E695E595E68B260962C3671A6C30F50CA0F9A25DFE93F771CBD22C0A422F08BD205441C7DD3BDCB0D6469D88882030B609133681CE46C67A776777D6B273B0ECF428E8787EA8365B4E10BABBC9FA98846124CE518920208B92882647F2E7C64F8DCB608DD7AB41E8FA2D2708DDE771CDDA2C3BE97B773D08CCEE3DD792E4B4C534D651184DAE3FCE9BB8B79D0EE27ED65F282CB0E1FBB71F03E43FF5E357F1F9380DB55C949FBB9F6759561085E6CB8958F258AFFC75E5E8F0689C9C2317365E2F072D3708DDA0A5760FEBD6DAAC9F911865DD384EE5BBE5A813596BEDE9D9D727D67FE293A0FC37697DF0349876639436FCD00D42D76F29BFA50EDEEF596BD7FFBE2EA504818AE348AC3F5CBF28B3DBCDF69874B63FF7B63B7C7D7A96FA3BFF59EB7392FB015858BFFB2F003060C344C40C02D8300CE238A69BC4A74C05E28CE90F677E031368FBC7EDED9FB78723673E8FC2C8BBE7C14000D0A69B991E1B0648B3AE7EBA3674F1C87B04000402A3F64D6D141B08CCC6728A4482F6F7F7BD7B1E1BBE0100AC35A74492A1A52029D505D50630D0039DEB7C5D292409728A0E3313E690D870FB653BF7AD0090E83604E9414F16A5662651BA1046A37A419AF5581B3D3763739DBE4F010C2D23011826926C20852CCC56F409B968C54B74F226018304DD00D0374C20364C00B3A64B3BC57549B9CEBB810050A2520C96F93BA2BE4925DC3C42300090675A3EB2F1FD46411400D04D1A56003009E28C87BBB9497CCA003293154401378727010202000907823473EE7D3DE8A188F865BCF4C5D2E4EEA494DDC3AEFFD4BFCCF02939DFDB6E00507209204904C352C8741001908E9CF286D67AFB87ED8FAEAF7BFAFED7F7593330DD456F0000A45B5CCA3DAB99D341CCA6A76EA9D2ADD214EFBB47DFF5DEF52E87D5BEADB5C37649959257C9D4AB1C06B5589579361269EEE6C6F98FFCD9687B65EF221E6BAE942BDD37DDBCD62C9597767ED839376354D9B63A553F549B4DC70FD556A76CADCD4E32754B61545531AEB0AB7F5E6DB7DAA36FA338AA3FA8635E0F5AFD7675541BC7B0A3FE9EDF5241A8365B8E1FAA83F7BBD6DABDDFF626EA3D4D74E7AB6AFF893FBF79EE26F5CDA61384CA6F395B9D72FFF4C85A5B7FB09E9FBC6B31725D7F509F5CFFFCB5204B9FBFAE052D15846ED071770FEBD666D6DAFADFEA93BD43922441435D9444E44807188E8F6656BFACDAF317AD990BCF49B41597375B2A88DD20548D64B59F1D596BEB0FEB73F64E44828632D9C98836BEDF986D7873EE8DE9C9C1F3B8B6F5DADD8A5DBFA51AC97266D33C7EEE6D779237DB9701D4BEAA0DFBF88CCCBF11B3E9ED1F3FEEEA66DE3524A9CAA7EBEEE23280E63F9B3BBFECB45FB493B7C9E4A9F0FEE855BFACAEFD65CDBB37EFC608E0F2EB7777B0DF3C7E06EE6B66004A566B9F3D268CFFAA24FF4E78C0EE1D97245D04B8226C880C8F9F1D7C68F60609098281EBD4DCC59A9215E04A806BC186C8AE6EC7BD5F538EF26E4920252BA5A2AB162B302469810DE7A7F0924D5C1176C6343DCD693A48D8F4D34142020C2A912210154B0BA2E4142F0CD8B561FFA3FC17F26EDC58405B2F180000000049454E44AE426082");
    	// BitmapFactory returns null when the bytes can't be decoded, and the drawable then has no
    	// bitmap to draw.
    	Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
   	    BitmapDrawable bd = new BitmapDrawable(context.getResources(),bitmap);
    	android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setIcon(bd);
		alertDialogBuilder.setMessage(msg).setCancelable(false).setPositiveButton("OK",new AlertOkListener(this));
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
    }
	/**
	 * Maps each bit of the chosen byte to flags: bit 0 FPS, 1 primary card, 2 secondary card, 3
	 * GPS, 4 contactless, 5 SAM, 6 printer and magnetic card, 7 both serial ports. Example: with
	 * "FFFF" the byte is 0xFF and all eight bits are on; with "8FC7" it is 0xC7, binary 11000111,
	 * giving FPS, both smart cards, printer and both serial ports, but not GPS, contactless or
	 * SAM. Flags are only ever set here, never cleared on success, so earlier enables survive a
	 * later, narrower pattern.
	 */
	private boolean enablePeripherals(String Pattern) 
	{
		try {
			if (debugLogging) {
				Log.d("Prowess SDK 1.1.9Setup", "ActivatePeriphrals Input: "
						+ Pattern);
			}
			String peripheralNames = "Enabled Periphrals : \n";
			// only the second byte of the pattern selects the peripherals
			byte b = com.telrino.sdk.HexCodec
					.fromHex(Pattern)[1];
			if ((b & 1) != 0) {
				peripheralNames = peripheralNames + "FPS \n";
				fpsEnabled = true;
			}
			if ((b & 2) != 0) {
				peripheralNames = peripheralNames
						+ "Primary SmartCard \n";
				primarySmartCardEnabled = true;
			}
			if ((b & 4) != 0) {
				peripheralNames = peripheralNames
						+ "Secondary SmartCard \n";
				secondarySmartCardEnabled = true;
			}
			if ((b & 8) != 0) {
				peripheralNames = peripheralNames + "GPS \n";
				gpsEnabled = true;
			}
			if ((b & 16) != 0) {
				peripheralNames = peripheralNames
						+ "ContactLess Card \n";
				contactlessEnabled = true;
			}
			if ((b & 32) != 0) {
				peripheralNames = peripheralNames
						+ "SAM Module \n";
				samEnabled = true;
			}
			if ((b & 64) != 0) {
				peripheralNames = peripheralNames
						+ "Printer and Magnetic Card \n";
				printerMagEnabled = true;
			}
			if ((b & 128) != 0) {
				peripheralNames = peripheralNames
						+ "Peripheral Serial Port 1 & 2 \n";
				serialPort2Enabled = true;
				serialPort1Enabled = true;
			}

			if (debugLogging) {
				Log.d("Prowess SDK 1.1.9Setup",
						"Dev Peripherals Enabled: "
								+ peripheralNames);
			}
		} catch (Exception e) {
			gpsEnabled = false;
			contactlessEnabled = false;
			samEnabled = false;
			serialPort2Enabled = false;
			serialPort1Enabled = false;
			secondarySmartCardEnabled = false;
			primarySmartCardEnabled = false;
			fpsEnabled = false;
			printerMagEnabled = false;
			return false;
		}
		return true;
	}
	  /**
	   * Runs under this instance's lock. It flushes, waits 50 ms, starts the response timer (1500
	   * ms, or 3000 ms when decode is set), writes the command and then waits under the stream's
	   * lock. With decode set it polls until bytes arrive or the timer fires, then does one read
	   * of at most 25 bytes. It returns a copy of the bytes read, or null on timeout, exception or
	   * when decode is false.
	   */
	  private synchronized byte[] sendAndReceive(byte[] command,
	            OutputStream out, InputStream in, boolean decode) {
	    	int len = 0;
	    	// Replies longer than 25 bytes leave their remainder in the stream for whoever reads
	    	// next.
	    	byte[] response = new byte[25];
	    	try {
	    		
	    		if (debugLogging) {
	    			Log.d("Prowess SDK 1.1.9Setup", "Command is "
	    					+ com.telrino.sdk.HexCodec.toHex(command));
	    		}
	    		// Cleared before the timer starts, so a true left over from an earlier wait can't
	    		// end this one at once.
	    		responseTimedOut = false;
	    		out.flush();
	    		SystemClock.sleep(50);
	    		long waitTime = 1500;
	    		if (decode) {
	    			waitTime = 3000;
	    		}
	            startResponseTimer(waitTime);
	    		out.write(command);
	    		// JunkFlushThread locks on junkInput, which is the same object when the same
	    		// stream is passed, so flushing and this read can't interleave.
	    		synchronized (in) {
	    			// busy-wait until data arrives or the response timer fires
	                do {
	                	if (responseTimedOut) {
	                		cancelResponseTimer();
	                		if (debugLogging) {
	                			Log.d("Prowess SDK 1.1.9Setup", "No Response ");
	                		}
	                		return null;
	                	}
	                } while (decode && in.available() <= 0);
	                cancelResponseTimer();
	    		    // The pause lets the rest of the reply arrive before the single read.
	    		    SystemClock.sleep(500);
	    			if (decode) {
	    				len = in.read(response);
	    			}
	    		}
	    		if (len > 0 && decode) {
	    			SystemClock.sleep(1000);
	    			if (debugLogging) {
	    				Log.d("Prowess SDK 1.1.9Setup", "Response is : " + len
	    						+ " : " + com.telrino.sdk.HexCodec.toHex(response, 0, len));
	    			}
	    		} else if (debugLogging) {
	    			Log.d("Prowess SDK 1.1.9Setup", "Response is not Expected");
	    		}
	    		
	    	} catch (Exception ex) {
	            if (debugLogging) {
	    			Log.e("Prowess SDK 1.1.9Setup", "sendrecv Exception Generated : "+ex);
	    			ex.printStackTrace();
	    		}
	            return null;
	    	}
	    	// The hex round trip trims the 25-byte buffer to exactly len bytes.
	    	if (decode) {
	    		return com.telrino.sdk.HexCodec.fromHex(com.telrino.sdk.HexCodec
	    				.toHex(response, 0, len));
	    	}
	    	return null;
	 }
	  /**
	   * The stream's first 16 bytes are the IV, and the rest is AES in CFB8 mode, which works byte
	   * by byte, so no padding is needed and any length decrypts. The plain bytes become one
	   * String, split into lines, and for the first eight lines everything up to the first colon
	   * is removed and the rest trimmed. Example: "Status: Dont_Disp_AlertBox" becomes
	   * "Dont_Disp_AlertBox". A line with no colon has indexOf -1, so substring(0) keeps it whole,
	   * trimmed.
	   */
	  private static String[] decryptLicense(InputStream in,String key) throws Exception
   	    {
   	    	byte iv[] = new byte[16];

   	    	in.read(iv);

   	    	if (debugLogging) {
   	    		Log.d("Prowess SDK 1.1.9Setup", ">>> Decrypting");
   	    	}
   	    	Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
   	    	SecretKeySpec key_spec = new SecretKeySpec(key.getBytes(), "AES");
   	    	IvParameterSpec ivps = new IvParameterSpec(iv);
   	    	cipher.init(Cipher.DECRYPT_MODE, key_spec, ivps);
   	    	CipherInputStream cin = new CipherInputStream(in, cipher);

   	    	byte[] buffer = new byte[1024];
   	    	StringBuffer data = new StringBuffer();
   	    	int count;
   	    	// Decrypts until the CipherInputStream reports end of stream with -1.
   	    	while ((count = cin.read(buffer)) >= 0) {
   	    		data.append(new String(buffer, 0, count));
   	    	}
   	    	String text = data.toString();

   	    	if (debugLogging) {
   	    		Log.d("Prowess SDK 1.1.9Setup", "Decoded Data : \n" + text);
   	    	}

   	    	// String.split drops trailing empty strings, so a final newline adds no empty line.
   	    	String dataSplit[] = text.split("\n"); // split the data based on new line character
   	    	if (debugLogging) {
   	    		Log.d("Prowess SDK 1.1.9Setup",
   	    				"Decoded Data Lines: " + dataSplit.length);
   	    	}

   	    	for (int j = 0; j < dataSplit.length; j++) {
   	    		// Lines from index 8 on are stored untrimmed; activation reads device ids from
   	    		// index 9 up and trims them where it uses them.
   	    		if (j < 8) {
   	    			int index = dataSplit[j].indexOf(":");
   	    			dataSplit[j] = dataSplit[j].substring(index + 1, dataSplit[j].length())
   	    					.trim();
   	    		}
   	    		if (debugLogging) {
   	    			Log.d("Prowess SDK 1.1.9Setup", "Data i : " + (j + 1) + " : "
   	    					+ dataSplit[j].trim());
   	    		}
   	    	}
   	    	if (debugLogging) {
   	    		Log.d("Prowess SDK 1.1.9Setup",
   	    				">>> Decrypting Over " + dataSplit.length);
   	    	}

   	    	return dataSplit;
   	    }
	  /**
	   * Loads an image resource named "support" next to this class and shows it above the title
	   * and message in a black, title-less dialog whose content scrolls; once shown, the dialog is
	   * handed to a new InfoDialogThread. If the resource is absent, getResource returns null, and
	   * the NullPointerException from openStream is not an IOException, so it propagates to the
	   * caller.
	   */
	  private void showInfoDialog(Context ctx, String title, String msg) {
	        
	    	URL url  = DeviceLicenseManager.class.getResource("support");
			InputStream is = null;
			Bitmap bmp = null;
			try {
			    is = url.openStream ();
			    bmp = BitmapFactory.decodeStream(is);
			    // The stream is closed only when decoding succeeds; on an IOException the bitmap
			    // stays null and the ImageView shows nothing.
			    is.close ();
			} catch (IOException ex) {
				if (debugLogging) {
					Log.i("Prowess SDK 1.1.9Setup", "Image 1 Error");
				}
			    ex.printStackTrace ();
			}
	        Dialog dialog = new Dialog(ctx);
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        LinearLayout mainParent = new LinearLayout(ctx);
	        mainParent.setOrientation(LinearLayout.VERTICAL);
	        mainParent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	        mainParent.setGravity(Gravity.CENTER_HORIZONTAL);
	        mainParent.setPadding(5, 5, 5, 5);
	        mainParent.setBackgroundColor(Color.BLACK);
	        ScrollView mainParentScroll = new ScrollView(ctx);
	        mainParentScroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        LinearLayout mainParentImage = new LinearLayout(ctx);
	        mainParentImage.setOrientation(LinearLayout.HORIZONTAL);
	        mainParentImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        mainParentImage.setGravity(Gravity.LEFT);
	        ImageView iv = new ImageView(ctx);
	        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        iv.setImageBitmap(bmp);
	        // FIT_XY stretches the bitmap to the view's width without keeping its aspect ratio.
	        iv.setScaleType(ImageView.ScaleType.FIT_XY);
	        mainParentImage.addView(iv);
	        mainParent.addView(mainParentImage);
	        LinearLayout mainParentText = new LinearLayout(ctx);
	        mainParentText.setOrientation(LinearLayout.HORIZONTAL);
	        mainParentText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        mainParentText.setGravity(Gravity.RIGHT);
	        mainParentText.setPadding(5,5,5, 5);
	        TextView tv1 = new TextView(ctx);
	        tv1.setText(title);
	        tv1.setTextAppearance(ctx, android.R.style.TextAppearance_Medium);
	        tv1.setTextColor(Color.WHITE);
	        mainParentText.addView(tv1);
	        mainParent.addView(mainParentText);
	        LinearLayout mainParentMsg = new LinearLayout(ctx);
	        mainParentMsg.setOrientation(LinearLayout.HORIZONTAL);
	        mainParentMsg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	        mainParentMsg.setGravity(Gravity.LEFT);
	        mainParentMsg.setPadding(5,5,5,5);
	        TextView tv2 = new TextView(ctx);
	        tv2.setTextColor(Color.WHITE);
	        tv2.setText(msg);
	        tv2.setTextAppearance(ctx, android.R.style.TextAppearance_Medium);
	        mainParentMsg.addView(tv2);
	        mainParent.addView(mainParentMsg);
	        // The ScrollView takes the whole vertical layout as its single child, so a long
	        // message can scroll.
	        mainParentScroll.addView(mainParent);
	        dialog.setContentView(mainParentScroll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	        dialog.show();
	        InfoDialogThread t = new InfoDialogThread(this,dialog);
	        t.start();    

	    }

	  /**
	   * Stores the stream in junkInput for the thread, clears junkFlushed, starts the thread and
	   * the timer, then sleeps in 25 ms steps until junkFlushed turns true. stopJunkFlush and the
	   * JunkFlushThread catch block set that flag, and the JunkFlushTimerTask scheduled
	   * junkWaitMillis later (300 ms by default) is given this manager. The caller blocks for the
	   * whole drain.
	   */
	  private void flushJunkData(InputStream in)
	    {
	    	try {
	                junkInput = in;
	    			if (debugLogging) {
	    			    Log.i("Prowess SDK 1.1.9Setup", "FlushJunkData");
	    			}
	    			junkFlushed = false;
	    			startJunkFlush();
	    			do {
	    				SystemClock.sleep(25);
	    			} while (!junkFlushed);
	               stopJunkFlush();             
	               stopJunkFlush();
	               SystemClock.sleep(10);
	    			if (debugLogging) {
	    			    Log.i("Prowess SDK 1.1.9Setup", "Junk Over ......!");
	    			}
	    	} catch (Exception ex) {
	    		ex.printStackTrace();
	    	}
	    }
	  private TimerTask createJunkTimerTask() {
		return new JunkFlushTimerTask(this);
	}
	  /**
	   * The thread starts before the timer, so reading begins at once and the timer only bounds
	   * how long the drain runs; any exception is swallowed.
	   */
	  private void startJunkFlush() {
        try {
            junkFlusher = new JunkFlushThread();
            junkFlusher.start();

            junkTimer = new Timer();
            junkTimerTask = createJunkTimerTask();
            junkTimer.schedule(junkTimerTask, junkWaitMillis);
        } catch (Exception e) {
        }
    }

    /**
     * The thread loop breaks once it reads junkFlushed as true. If junkFlusher is already null,
     * interrupt throws, the catch swallows it and the assignments after it are skipped.
     */
    private void stopJunkFlush() {
        try {
            junkFlusher.interrupt();
            junkFlusher = null;
            junkTimer.cancel();
            junkTimerTask = null;
            junkTimer=null;
            junkFlusher = null;
            junkFlushed = true;
        } catch (Exception e) {
        }
    }
	 /**
	  * With no timer running, responseTimer is null, and the NullPointerException from cancel is
	  * swallowed, so the call does nothing.
	  */
	 final void cancelResponseTimer() {
		   	try {
		    	responseTimer.cancel();
		    	responseTask = null;
		    	responseTimer = null;
		    	if (debugLogging) {
		    	    Log.d("Prowess SDK 1.1.9Setup",
		    		    "<<<<<<<<<<<<<<<< Timer Canceled >>>>>>>>>>>>>>>");
		    	}
		   	    } catch (Exception e) 
		    	{
		    		
		    	}
		        }
	  /**
	   * Mode codes 1 to 8 equal the DeviceMode ordinals (1 printer, 2 FPS, 3 and 4 the smart
	   * cards, 5 and 6 the serial ports, 7 contactless, 8 SAM). Returns 10 on success or when
	   * already in the mode, -52 when the peripheral is disabled, and -1 for an unknown code, a
	   * timeout, an IOException or a reply without the 0x80 byte. Junk is flushed before any
	   * check, even for calls that return early. With debugLogging on, a code outside 0 to 8 makes
	   * values()[mode] throw before the switch.
	   */
	  int changeMode(int mode, OutputStream out, InputStream in) 
	  {
		  synchronized (this)
		  {
		  	if (debugLogging) {
	  			Log.d("Prowess SDK 1.1.9Setup", "iModeChange From "
	  					+ currentMode.name());
	  		}

	  		if (debugLogging) {
	  			Log.d("Prowess SDK 1.1.9Setup", "iModeChange to "
	  					+ DeviceMode.values()[mode]);
	  		}

		  	flushJunkData(in); // flush junk
		  	byte[] PrinterModeCmd = { (byte) 0x8A, (byte) 0xC9, (byte) 0x92, (byte) 0x04, (byte) 0x5F };
		  	byte[] fpsModeCmd = { (byte) 0x8A, (byte) 0xC9, (byte) 0x91, (byte) 0x04, (byte) 0x5C };
		  	byte[] primarySmartCardModeCmd = { (byte) 0x8A, (byte) 0xC9, (byte) 0x93, (byte) 0x04, (byte) 0x5E };
		  	byte[] secondarySmartCardModeCmd = { (byte) 0x8A, (byte) 0xC9, (byte) 0x94, (byte) 0x04, (byte) 0x59 };
		  	byte[] serialPort1ModeCmd = { (byte) 0x8A, (byte) 0xC9, (byte) 0x96, (byte) 0x04, (byte) 0x5B };
		  	byte[] serialPort2ModeCmd = { (byte) 0x8A, (byte) 0xC9, (byte) 0x99, (byte) 0x04, (byte) 0x54 };
		  	byte[] clscrModeCmd = { (byte) 0x8A, (byte) 0xC9, (byte) 0x98, (byte) 0x04, (byte) 0x55 };
		  	byte[] smartCardModeReaderCmd = { (byte) 0x8A, (byte) 0xC9, (byte) 0x90, (byte) 0x04, (byte) 0x5D };
		  	byte[] cmd = new byte[5];

		  	switch (mode) {
		  	// For printer mode the enabled check comes first, so a disabled printer returns -52
		  	// even when already current; the other cases return 10 for the current mode before
		  	// checking the flag.
		  	case 1:
		  		if (getPrinterMagEnabled()) {
		  		if (currentMode == DeviceMode.PRINTER_MAG_MODE) {
		  			return 10; 
		  		}
		  		cmd = PrinterModeCmd;
		  		break;
		  		}
		  	else {
		  		return -52;
		  	}
		  	case 2:
		  		if (currentMode == DeviceMode.FPS_MODE) {
		  			return 10;
		  		}
		  		if (!getFpsEnabled()) {
		  			return -52;
		  		}
		  		cmd = fpsModeCmd;
		  		break;
		  	case 3:
		  		if (currentMode == DeviceMode.PRIMARY_SMARTCARD_MODE) {
		  			return 10;
		  		}
		  		if (!getPrimarySmartCardEnabled()) {
		  			return -52;
		  		}
		  		cmd = primarySmartCardModeCmd;
				break;
		  	case 4:
		  		if (currentMode == DeviceMode.SECONDARY_SMARTCARD_MODE) {
		  			return 10;
		  		}
		  		if (!getSecondarySmartCardEnabled()) {
		  			return -52;
		  		}
		  		cmd = secondarySmartCardModeCmd;
		  		break;
		  	case 5:
		  		if (currentMode == DeviceMode.SERIAL_PORT_1_MODE) {
		  			return 10;
		  		}
		  		if (!getSerialPort1Enabled()) {
		  			return -52;
		  		}
		  		cmd = serialPort1ModeCmd;
		  		break;
		  	case 6:
		  		if (currentMode == DeviceMode.SERIAL_PORT_2_MODE) {
		  			return 10;
		  		}
		  		if (!getSerialPort2Enabled()) {
		  			return -52;
		  		}
		  		cmd = serialPort2ModeCmd;
		  		break;
		  	case 7:
		  		if (currentMode == DeviceMode.CLSCR_MODE) {
                    return 10;
		  		}
		  		if (!getContactlessEnabled()) {
		  			return -52;
		  		}
		  		cmd = clscrModeCmd;
				break;
		  	case 8:
		  		if (currentMode == DeviceMode.SAM_MODE) {
                    return 10;
		  		}
		  		if (!getSamEnabled()) {
		  			return -52;
		  		}
		  		// SAM mode (8) sends the reader command, not a separate SAM command.
		  		cmd = smartCardModeReaderCmd;
				break;
		  	default:
		  		return -1;
		  	}
		  	byte[] resp = new byte[8192];
		  	int len;
		  	try {
		  		
		  		responseTimedOut = false;
		  		out.flush();
		  		SystemClock.sleep(20);
		  		if (debugLogging) {
		  			Log.d("Prowess SDK 1.1.9Setup", "Mode change  command: "
		  					+ com.telrino.sdk.HexCodec.toHex(cmd));
		  		}
		  		out.write(cmd);
		  		synchronized (in) {
		  			// The FPS switch gets a 2500 ms settle time and the others 200 ms, and the
		  			// 3000 ms timer starts only after it, so an FPS switch can take about 5.5 s
		  			// before timing out.
		  			if (mode == 2) {
		  				SystemClock.sleep(2500);
		  			} else {
		  				SystemClock.sleep(200);
		  			}
		  			startResponseTimer(3000);
		  			// busy-wait until data arrives or the response timer fires
		  			do {
		  				if (responseTimedOut) {
		  					cancelResponseTimer();
		  					if (debugLogging) {
		  						Log.d("Prowess SDK 1.1.9Setup",
		  								"Mode Change No Response ");
		  					}
		  					// A silent unit is still treated as switched to printer mode; every
		  					// other mode fails with -1 on timeout.
		  					if (mode == 1) {
		  						currentMode = DeviceMode.PRINTER_MAG_MODE;
		  						if (debugLogging) {
		  							Log.d("Prowess SDK 1.1.9Setup", "check current mode command: " + 1 + " " + currentMode);
		  						}
		  						return 10;
		  					} else {
		  						return -1;
		  					}
		  				}
		  			} while (in.available() <= 0);
		  			cancelResponseTimer();
		  			len = in.read(resp);

		  			if (debugLogging && len > 0) {
		  				Log.d("Prowess SDK 1.1.9Setup", "Mode change resp: "
		  						+ com.telrino.sdk.HexCodec.toHex(resp, 0, len));
		  			}
		  		}

		  	} catch (IOException ex) {
		  		ex.printStackTrace();
		  		if (debugLogging) {
		  			Log.e("Prowess SDK 1.1.9Setup",
		  					"Mode change Exception is Generated.....!");
		  		}
		  		return -1;
		  	}
		  	boolean b;
		  	// Serial port modes look for the 0x80 acknowledgement in the first byte and all other
		  	// modes in the last byte read. For example, a 3-byte reply passes for mode 2 only when
		  	// resp[2] is 0x80.
		  	if (mode == 5 || mode == 6) {
		  		b = resp[0] == (byte) 0x80;
		  	} else {
		  		b = resp[len - 1] == (byte) 0x80;
		  	}
		  	if (b) {
		  		switch (mode) {
		  		case 1:
		  			currentMode = DeviceMode.PRINTER_MAG_MODE;
		  			if (debugLogging) {
		  				Log.d("Prowess SDK 1.1.9Setup", "check current mode command: " + 1 + " " + currentMode);
		  			}
		  			break;
		  		case 2:
		  			currentMode = DeviceMode.FPS_MODE;
		  			if (debugLogging) {
		  				Log.d("Prowess SDK 1.1.9Setup", "check current mode command: " + 2 + " " + currentMode);
		  			}
		  			break;
		  		case 3:
		  			currentMode = DeviceMode.PRIMARY_SMARTCARD_MODE;
		  			primarySmartCardSelected = true;
		  			secondarySmartCardSelected = false;
		  			if (debugLogging) {
		  				Log.d("Prowess SDK 1.1.9Setup", "check current mode command: " + 3 + " " + currentMode);
		  			}
		  			break;
		  		case 4:
		  			currentMode = DeviceMode.SECONDARY_SMARTCARD_MODE;
		  			primarySmartCardSelected = false;
		  			secondarySmartCardSelected = true;
		  			if (debugLogging) {
		  				Log.d("Prowess SDK 1.1.9Setup", "check current mode command: " + 4 + " " + currentMode);
		  			}
		  			break;
		  		case 5:
		  			currentMode = DeviceMode.SERIAL_PORT_1_MODE;
		  			if (debugLogging) {
		  				Log.d("Prowess SDK 1.1.9Setup", "check current mode command: " + 5 + " " + currentMode);
		  			}
		  			break;
		  		case 6:
		  			currentMode = DeviceMode.SERIAL_PORT_2_MODE;
		  			if (debugLogging) {
		  				Log.d("Prowess SDK 1.1.9Setup", "check current mode command: " + 6 + " " + currentMode);
		  			}
		  			break;
		  		case 7:
		  			currentMode = DeviceMode.CLSCR_MODE;
		  			if (debugLogging) {
		  				Log.d("Prowess SDK 1.1.9Setup", "check current mode command: " + 8 + " " + currentMode);
		  			}
		  			break;
		  		case 8:
		  			currentMode = DeviceMode.SAM_MODE;
		  			if (debugLogging) {
		  				Log.d("Prowess SDK 1.1.9Setup", "check current mode command: " + 7 + " " + currentMode);
		  			}
		  			break;
		  		}

		  		// Success also covers the selected flags set in cases 3 and 4.
		  		return 10;
		  	} else {
		  		if (debugLogging) {
		  			Log.e("Prowess SDK 1.1.9Setup", "Mode change Fail");
		  		}
		  		return -1;
		  	}}
	  }
	  
	  /**
	   * Polls junkInput every 25 ms under the stream's lock and reads and throws away exactly the
	   * bytes reported available. It stops when junkFlushed turns true or any exception escapes;
	   * the catch sets junkFlushed so flushJunkData's wait also ends when the stream fails. The
	   * thread has no Runnable target, so the final super.run() does nothing.
	   */
	  class JunkFlushThread extends Thread {
	        /**
	         * Private, so only the outer class creates these threads.
	         */
	        private JunkFlushThread() {
	        }

	        @Override
	        public void run() {
	            try {
	                while (true) {
	    				int available=0;
	    				synchronized (junkInput) {
	    					available = junkInput.available();
	    				}

	    				SystemClock.sleep(25);  
	                    // The outer test skips idle passes; inside, junkFlushed is checked first
	                    // so a pending stop wins over reading more bytes.
	                    if (available != 0 || junkFlushed) {
	                        if (junkFlushed) {
	                            break;
	                        }
	                        if (available > 0 && !junkFlushed) {
	                        	byte[] b = new byte[available];
	            				int size = 0;		
	                            synchronized (junkInput) {
	            					size = junkInput.read(b);
	            				}
	        					if (debugLogging) {
	        		    			Log.i("Prowess SDK 1.1.9Setup",  "Something Junk is Available.......: " + available + ", and read: " + size);
	        		    		}	
	                        }
	                        SystemClock.sleep(15);
	                    }
	                }
	            } catch (Exception e) {
	    				if (debugLogging) {
	    		    			Log.e("Prowess SDK 1.1.9Setup",  "SUCCESSFULLY FLUSHED JUNK DATA AND INTRODUCED ARTIFICIAL INTRUPT EXCEPTION");
	    		    		}
	    				junkFlushed = true;
	    				e.printStackTrace();
	            	}
	            super.run();
	        }
	    }
	  /**
	   * Does nothing while busy is true (it returns 10), so it only runs for a Device_List
	   * license, and a match sets busy true so later calls skip it. It needs printer mode and
	   * fails with -52 if that switch returns anything but 10. It writes a 4-byte query, waits
	   * 1000 ms and reads the reply once. It returns 10 when the id matches a license line, or -1
	   * on null streams, no match or an IOException.
	   */
	  int verifyDevice(String serialNumber, OutputStream out, InputStream in) 
	  {
		    synchronized (this) {
		        boolean match = false;
		        int ret = 10;
		 
		        if (getBusy()) {
		            return ret;
		        }
		        if (in == null || out == null) {
		            return -1;
		        }
		        activationInput = in;
		        byte[] verifyResponse = new byte[30];
		        if (getModeCode() != 1 && changeMode(1, out, in) != 10) {
		            return -52;
		        }
		        try {
		            int len;
		            out.flush();
		            SystemClock.sleep(100);
		            out.write(new byte[] { (byte) 0x8A, (byte) 0xCD, (byte) 0x99,
		                    (byte) 0x04 });
		            SystemClock.sleep(1000);
		            synchronized (in) {
		                len = in.read(verifyResponse);
		            }
		            if (debugLogging) {
		                Log.d("Prowess SDK 1.1.9Setup",
		                        "Response 1 is " + com.telrino.sdk.HexCodec.toHex(verifyResponse, 0, len));
		            }
		            byte[] verifyResponseTemp = new byte[30];
		            // Takes the 20 reply bytes starting at offset 3 into a zeroed 30-byte buffer;
		            // positions past the bytes actually read stay zero.
		            System.arraycopy(verifyResponse, 3, verifyResponseTemp, 0, 20);
		            if (debugLogging) {
		                Log.d("Prowess SDK 1.1.9Setup",
		                        "Response 2 is " + com.telrino.sdk.HexCodec.toHex(verifyResponseTemp));
		            }
		            String sDevice = new String(verifyResponseTemp);
		            if (debugLogging) {
		                Log.d("Prowess SDK 1.1.9Setup", "Response 3 is " + sDevice.trim());
		            }
		            // trim strips every char at or below a space, so the zero bytes at the end are
		            // removed. Example: bytes "ID:ABC123" followed by zeros become "ABC123" after
		            // the colon cut.
		            sDevice = sDevice.trim();
		            int index = sDevice.indexOf(":");
		            sDevice = sDevice.substring(index + 1);
		 
		            String devId = sDevice;
		            String[] devices = licenseLines;
		            if (debugLogging) {
		                Log.d("Prowess SDK 1.1.9Setup", ">>>> The device is : " + devId);
		            }
		            // Any line counts as a match, including the eight header values, and lines are
		            // trimmed before comparing.
		            for (int k = 0; k < devices.length; k++) {
		                if (devId.equals(devices[k].trim())) {
		                    match = true;
		                    setBusy(true);
		                    if (debugLogging) {
		                        Log.d("Prowess SDK 1.1.9Setup", "The impress device "
		                                + devices[k] + " is verified");
		                    }
		                    break;
		                }
		            }
		            if (match) {
		                if (debugLogging) {
		                    Log.d("Prowess SDK 1.1.9Setup", "The impress device " + devId
		                            + " is verified");
		                }
		                setBusy(true);
		            } else {
		                if (debugLogging) {
		                    Log.d("Prowess SDK 1.1.9Setup", "The impress device " + devId
		                            + " is NOT verified");
		                }
		                ret = -1;
		            }
		        } catch (IOException e) {
		            if (debugLogging) {
		                Log.d("Prowess SDK 1.1.9Setup", "Exception Generated...!");
		            }
		 
		            e.printStackTrace();
		            ret = -1;
		            return ret;
		        }
		        return ret;
		    }
		}
	  void setLicenseType(LicenseType lt) {
			licenseType = lt;
		}

		void setCommandInput(InputStream is) {
			commandInput = is;
		}

		void setCommandOutput(OutputStream os) {
			commandOutput = os;
		}
	  /**
	   * Runs once until resetDone is true. It sends the printer-mode command without waiting for a
	   * reply, pauses 500 ms, then sends the reset command and waits up to 3000 ms for an answer.
	   * After 1500 ms more it marks the reset done and assumes printer mode, whether or not the
	   * unit answered.
	   */
	  void resetDevice(OutputStream out, InputStream in) 
		{
			if(!getResetDone()) {
				if(debugLogging) {
	    			Log.d("Prowess SDK 1.1.9Setup",  "Resetting");
	    		}
				byte resp[] = sendAndReceive(printerModeResetCommand, out, in,
						false);
				if (debugLogging && resp != null) {
					Log.d("Prowess SDK 1.1.9Setup", "Printer Mode: " + com.telrino.sdk.HexCodec.toHex(resp));
				}
				SystemClock.sleep(500);
				resp = sendAndReceive(resetDeviceCommand, out, in, true);
				if (debugLogging && resp != null) {
					Log.d("Prowess SDK 1.1.9Setup", "Reset Deivce : " + com.telrino.sdk.HexCodec.toHex(resp));
				}
				SystemClock.sleep(1500);
				setResetDone(true);
				if(debugLogging) {
					Log.d("Prowess SDK 1.1.9Setup", "Device is Reset");
				}
				currentMode = DeviceMode.PRINTER_MAG_MODE;
			}
		}
	  void setInitialized(boolean b) {
			initialized = b;
		}

		boolean getInitialized() {
			return initialized;
		}
		/**
		 * openRawResource throws Resources.NotFoundException for an unknown id, and that exception
		 * is not caught here; this wrapper adds one stack frame, which the onCreate check in
		 * activateFromStream allows for.
		 */
		public boolean activateFromResource(Context cntext,int lic)
		{
			InputStream in = cntext.getResources().openRawResource(lic);
		return	activateFromStream(cntext,in);
		}
	  /**
	   * Returns true when the license was already accepted or when a demo, Full_Version or
	   * Device_List license is processed. It returns false without changing license state when not
	   * called from onCreate, and false with demo settings for a bad header, an unknown field 5 or
	   * any exception. The context is stored before any check, so even a refused call replaces it.
	   */
	  public boolean activateFromStream(Context ctx, InputStream in) 
	    {		
	    	boolean act = true;
	    	context = ctx;
	    	if (licenseValid) 
	    	{
	    		return true;
	    	}
	    	try {
	    		// activation is only allowed when called from an onCreate method
	    		StackTraceElement[] sTElements = Thread
	    				.currentThread().getStackTrace();
	    		// Checking stack index 4 as well as 3 lets one extra frame, such as
	    		// activateFromResource, sit between onCreate and this method.
	    		if (sTElements[3].getMethodName().contains("onCreate")
	    				|| sTElements[4].getMethodName().contains("onCreate")) {
	    			if (debugLogging) {
	    				Log.d("Prowess SDK 1.1.9Setup", "onCreate Method Verified");
	    			}
	    			BufferedInputStream bin = new BufferedInputStream(in);
	    			File installLocation = Environment.getExternalStorageDirectory();
	    		    
	    		    try {
	    		    	if (debugLogging) {
	    		    		Log.e("Prowess SDK 1.1.9Setup",  "Location : " + installLocation + "/Prowess/ExtLicense");
	    		    	}
	    		       // When a license file is present in external storage, it replaces the given
	    		       // stream, which is then never read.
	    		       FileInputStream	in_1 = new FileInputStream( installLocation + "/Prowess/ExtLicense");
	    		       bin = new BufferedInputStream(in_1);
	    		       if (debugLogging) {
	    		    	   Log.e("Prowess SDK 1.1.9Setup",  "<<<<<<<<<<External License Detected>>>>>>>>>>>");
	    		       }
	    		    } catch (FileNotFoundException e) {
	    		    	if (debugLogging) {
	    		    		Log.e("Prowess SDK 1.1.9Setup",  "<<<<<<<<<<External License Not Present>>>>>>>>>>>");
	    		    	}
	    		    }
	    			if (debugLogging) {
    				    Log.d("Prowess SDK 1.1.9Setup", "Enq/Deq Just Started....!");
    				}
	    			// A key or cipher failure, or a license with fewer lines than the indexes
	    			// below need, throws and lands in the catch-block demo fallback.
	    			String[] dataSplit = decryptLicense(bin,licenseKey);
	    			licenseLines = dataSplit;
	    			final String version_s = "1.1.9";
	    			if (debugLogging) {
	    				Log.d("Prowess SDK 1.1.9Setup", "Setup 0 Library: " + dataSplit[0]);
	    				Log.d("Prowess SDK 1.1.9Setup", "Setup 1 Cutomer Name: " + dataSplit[1]);
	    				Log.d("Prowess SDK 1.1.9Setup", "Setup 2 Customer Address: " + dataSplit[2]);
	    				Log.d("Prowess SDK 1.1.9Setup", "Setup 3 Customer City: " + dataSplit[3]);
	    				Log.d("Prowess SDK 1.1.9Setup", "Setup 4 Status Alert Box: " + dataSplit[4]);
	    				Log.d("Prowess SDK 1.1.9Setup", "Setup 5 Demo/Full Versoin: " + dataSplit[5]);
	    				Log.d("Prowess SDK 1.1.9Setup", "Setup 6 Peripherals: " + dataSplit[6]);
	    				Log.d("Prowess SDK 1.1.9Setup", "Setup 7 Version: "	+ dataSplit[7] + "\n");					
			}
	    			boolean properLibrary = false;
	    			boolean show_alert = false;
	   				boolean demoMode = false;
	   				boolean fullMode = false;
	    			if (dataSplit[0].equals("Prowess_Licence")) {
	    				properLibrary = true;
	    				if (debugLogging) {
	    					System.out.println("Proper Library");
	    				}
	    			} else {
	    				properLibrary = false;
	    			}

	    			if (properLibrary) {
	    				// The alert is shown unless field 4 is exactly Dont_Disp_AlertBox.
	    				if (dataSplit[4].equals("Dont_Disp_AlertBox")) {
	    					show_alert = false;
	    				} else {
	    					show_alert = true;
	    				}
	    				if (dataSplit[5].equals("Demo_Version")) {
	    					demoMode = true;
	    					setLicenseType(LicenseType.DEMO_MODE);
	    					setBusy(true);
	    				} else {
	    					demoMode = false;
	    				}
	    				// Validity turns on fullMode but leaves licenseType and busy as they were,
	    				// which for a fresh manager is DEMO_MODE with busy false.
	    				if (dataSplit[5].equals("Full_Version")
	    						|| dataSplit[5].equals("Device_List")
	    						|| dataSplit[5].equals("Validity")) {
	    					fullMode = true;
	    					if (dataSplit[5].equals("Full_Version")) {
	    						setLicenseType(LicenseType.FULL_VERSION);
	    						setBusy(true);
	    					} else if (dataSplit[5].equals("Device_List")) {
	    						setLicenseType(LicenseType.DEVICE_LIST);
	    						// busy false is what lets verifyDevice compare the connected unit
	    						// with the listed ids.
	    						setBusy(false);

	    						String licensed_to = "Prowess SDK is Licensed to " + dataSplit[1]
	    								+ " " + dataSplit[3];

	    						if (!licensed_to.contains("Northwind")) {
	    							licensed_to += " Issued by Northwind Labs Springfield";
	    						}

	    						String device_list = "";
	    						device_list = device_list
	    								+ "\nLicensed to connect with below devices\n\n";
	    						for (int i = 9; i < dataSplit.length; i++) {
	    							device_list = device_list
	    									+ (dataSplit[i].trim() + "\n");
	    						}

	    						Log.i("Prowess SDK 1.1.9Setup", licensed_to);
	    						Log.i("Prowess SDK 1.1.9Setup", device_list);
	    					}
	    				} else {
	    					fullMode = false;
	    				}

	    				// Every proper license enables all eight peripheral flags with 0xFF; the
	    				// false branch only runs if the hex can't be parsed.
	    				if (!enablePeripherals("FFFF")) {
	    					setInitialized(true);
	    					setFullMode(false);
	    					return false;
	    				}

	    				String devlist = "";

	    				if (show_alert) {
	    					String name = dataSplit[1];
	    					String city = dataSplit[3];
	    					if (debugLogging) {
	    						Log.d("Prowess SDK 1.1.9Setup",
	    								"Setup Show Aleart Box");
	    						Log.d("Prowess SDK 1.1.9Setup", "Setup Name: " + name);
	    						Log.d("Prowess SDK 1.1.9Setup", "Setup City: " + city);
	    					}
	    					devlist = devlist
	    							+ "Northwind Labs \n";
	    					if (demoMode) {
	    						devlist = devlist
	    								+ "This License is a Demo Version of Prowess SDK\nPartially Activated";
	    					} else if (!fullMode) {
	    						// Reached when field 5 is neither a demo nor a full value; the
	    						// whole message is replaced, not appended to.
	    						devlist = "This is an Illegal Version of Prowess SDK and is Inactivated";
	    					}

	    					if (debugLogging) {
	    						Log.d("Prowess SDK 1.1.9Setup",
	    								">>>>>>>>>>>>>>> Msg Preparation ????");
	    					}
	    					String msg_devlist = "";
	    					if (fullMode) {
	    						if (debugLogging) {
	    							Log.d("Prowess SDK 1.1.9Setup",
	    									">>>>>>>>>>>>>>> In Full mode");
	    						}
	    						if (dataSplit[5].equals("Device_List")) {
	    							setLicenseType(LicenseType.DEVICE_LIST);
	    							if (debugLogging) {
	    								Log.d("Prowess SDK 1.1.9Setup",
	    										">>>>>>>>>>>>>>> Type Device_List ");
	    							}
	    							msg_devlist = msg_devlist
	    									+ "Northwind Labs \n";
	    							String device_list = "";
	    							device_list = device_list
	    									+ "\nLicensed to connect with below devices\n\n";
	    							for (int i = 9; i < dataSplit.length; i++) {
	    								device_list = device_list
	    										+ (dataSplit[i].trim() + "\n");
	    							}
	    						}
	    					}

	    					// A Device_List license shows the one-line msg_devlist, and any other
	    					// license shows devlist; showInfoDialog can throw if its image
	    					// resource is missing, which leads to the catch block.
	    					if (getLicenseType() == LicenseType.DEVICE_LIST) {
	    						showInfoDialog(context, "Version: " + version_s, msg_devlist);
	    					} else {
	    						showInfoDialog(context, "Version: " + version_s, devlist);
	    						Log.i("Prowess SDK 1.1.9Setup", devlist);
	    					}
	    				}

	    				// The non-short-circuit & gives the same result as && here, since both
	    				// operands are plain booleans.
	    				if (demoMode & !fullMode) {
	    					if (debugLogging) {
	    						Log.d("Prowess SDK 1.1.9Setup",
	    								"Setup Running in Demo Mode "
	    										+ devlist);
	    					}
	    					setLicenseType(LicenseType.DEMO_MODE);
	    					setBusy(true);
	    					setInitialized(true);
	    					setFullMode(false);
	    					if (debugLogging) {
	    						Log.d("Prowess SDK 1.1.9Setup",
	    								"Setup Hi.demo......... " + initialized);
	    					}
	    				} else if (fullMode) {
	    					if (debugLogging) {
	    						Log.d("Prowess SDK 1.1.9Setup",
	    								"Setup Running in Full Mode "
	    										+ devlist);
	    					}
	    					setFullMode(true);
	    					setInitialized(true);
	    					if (debugLogging) {
	    						Log.d("Prowess SDK 1.1.9Setup",
	    								"Setup Hi.full......... " + getFullMode());
	    					}
	    				} else {
	    					setInitialized(true);
	    					setLicenseType(LicenseType.DEMO_MODE);
	    					setBusy(true);
	    					setFullMode(false);
	    					if (debugLogging) {
	    						Log.d("Prowess SDK 1.1.9Setup", "Setup Improper Library1");
	    					}
	    					return false;
	    				}

	    				// Only this path sets licenseValid, so later calls return true at once,
	    				// and the unit is assumed to start in printer mode.
	    				currentMode = DeviceMode.PRINTER_MAG_MODE;
	    				licenseValid = true;

	    			} else {
	    				if (debugLogging) {
	    					Log.d("Prowess SDK 1.1.9Setup", "Setup Improper License String");
	    				}
	    				setInitialized(true);
	    				setFullMode(false);				
	    				setLicenseType(LicenseType.DEMO_MODE);
	    				setBusy(true);
	    				showAlertDialog(ctx,"Prowess SDK","The Prowess SDK library being used by this Application is a demo version only.\nRights reserved by Northwind Labs.");
	    				return false;
	    			}

	    		} else {
	    			// Logged even with debugLogging off, so a refused activation is always visible
	    			// in the log.
	    			Log.e("Prowess SDK 1.1.9Setup",
	    					"Not in onCreate Method, Library is not Activated");
	    			return false;
	    		}
	    	} catch (Exception ex) {		
	    		setInitialized(true);
				setFullMode(false);	
				setLicenseType(LicenseType.DEMO_MODE);
				enablePeripherals("8FC7");
				setBusy(true);
				showAlertDialog(ctx,"Prowess SDK","The Prowess SDK library being used by this Application is a demo version only.\nRights reserved by Northwind Labs.");
				if(debugLogging) {
					Log.d("Prowess SDK 1.1.9Setup", "Setup Activation Exception");
	    			ex.printStackTrace();
				}
				return false;
	    	}
	    	return act;
	    }
	  void setFullMode(boolean b) {
			fullMode = b;
		}

		boolean getFullMode() {
			return fullMode;
		}

		void setResetDone(boolean b) {
			resetDone = b;
		}

		boolean getPrinterMagEnabled() {
			return printerMagEnabled;
		}
		void setBusy(boolean b) {
			busy = b;
		}

		boolean getFpsEnabled() {
			return fpsEnabled;
		}
		void setSessionOpen(boolean b) {
		    sessionOpen = b;
		}

		boolean getPrimarySmartCardEnabled() {
			return primarySmartCardEnabled;
		}

		void setSessionVerified(boolean b) {
		    sessionVerified = b;
		}

		boolean getSecondarySmartCardEnabled() {
			return secondarySmartCardEnabled;
		}

		void setCommandsSent(boolean b) {
		    commandsSent = b;
		}

		boolean getSerialPort1Enabled() {
			return serialPort1Enabled;
		}

		void setDeviceListLoaded(boolean b) {
		    deviceListLoaded = b;
		}

		boolean getSerialPort2Enabled() {
			return serialPort2Enabled;
		}

		/**
		 * true also sets every feature flag, but false clears only allPeripheralsOn and leaves the
		 * feature flags as they were.
		 */
		void setAllPeripheralsOn(boolean b) {
		    allPeripheralsOn = b;
		    if (allPeripheralsOn) {
		        fpsFeatureSet = true;
		        printerFeatureSet = true;
		        smartCardFeatureSet = true;
		        serialFeatureSet = true;
		        gpsFeatureSet = true;
		        samFeatureSet = true;
		        extendedFeatures = true;
		        contactlessFeatureSet = true;
		        clscrFeatureSet = true;
		    }
		}

		boolean getSamEnabled() {
			return samEnabled;
		}

		void setExtendedFeatures(boolean b) {
		    extendedFeatures = b;
		}

		boolean getContactlessEnabled() {
			return contactlessEnabled;
		}

		/**
		 * Uses the same numbering as changeMode; INVALID_MODE maps to -25, which never matches a
		 * real mode code.
		 */
		int getModeCode() {
			switch (currentMode) {
			case PRINTER_MAG_MODE:
				return 1;
			case FPS_MODE:
				return 2;
			case PRIMARY_SMARTCARD_MODE:
				return 3;
			case SECONDARY_SMARTCARD_MODE:
				return 4;
			case SERIAL_PORT_1_MODE:
				return 5;
			case SERIAL_PORT_2_MODE:
				return 6;
			case CLSCR_MODE:
				return 7;
			case SAM_MODE:
				return 8;
			default:
				return -25;
			}
		}

		boolean getResetDone() {
			return resetDone;
		}

		boolean getBusy() {
			return busy;
		}

		LicenseType getLicenseType() {
			return licenseType;
		}

		InputStream getCommandInput() {
			return commandInput;
		}

		OutputStream getCommandOutput() {
			return commandOutput;
		}

		boolean getAllPeripheralsOn() {
		    return allPeripheralsOn;
		}

		boolean getExtendedFeatures() {
		    return extendedFeatures;
		}
		/**
		 * Ordinals 1 to 8 double as the mode codes used by changeMode and getModeCode, so
		 * reordering the constants changes those codes.
		 */
		enum DeviceMode 
		{
			INVALID_MODE, PRINTER_MAG_MODE, FPS_MODE, PRIMARY_SMARTCARD_MODE, SECONDARY_SMARTCARD_MODE, SERIAL_PORT_1_MODE, SERIAL_PORT_2_MODE, CLSCR_MODE,SAM_MODE
		}
		/**
		 * Activation sets one of these from license field 5; verifyDevice's gate depends on the
		 * busy flag chosen with it, not on the type itself.
		 */
		enum LicenseType 
		{ 
		DEMO_MODE, FULL_VERSION, DEVICE_LIST,VALIDITY
		}
}
