/*
 * Adds remote-device connection monitoring, toasts, a loading dialog and display density scaling
 * to the lock-screen base. On each resume the activity passes itself to the network-traversal
 * singleton as callback handler. Presence and peer disconnects then post message 1 to mHandler,
 * which closes the loading dialog and opens the disconnect popup. showDVMProgressDialog starts a
 * timeout chain on mProgressHandler that also ends in that popup unless mRespHandler first
 * receives a good device list, stores the first device and closes the dialog.
 */
package com.samsung.smarthome.refrigerator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.msc.seclib.PeerInfo;
import com.samsung.common.debug.DebugLog;
import com.samsung.common.dialog.LoadingTransparentDialog;
import com.samsung.component.CustomTextView;
import com.samsung.smarthome.refrigerator.R;
import com.samsung.smarthome.refrigerator.notification.SHPNotificationReceiver;
import com.samsung.smarthome.refrigerator.dialog.PopupCommonAlertDialogBuilder;
import com.samsung.smarthome.refrigerator.singleton.devices.RefDeviceJs;
import com.sec.smarthome.framework.protocol.device.DevicesJs;
import com.sec.smarthome.framework.protocol.foundation.ErrorJs;
import com.sec.smarthome.framework.protocol.foundation.SHPResponse;
import com.sec.smarthome.framework.ra.IScsManager;
import com.sec.smarthome.framework.ra.NetworkTraversal;
import com.sec.smarthome.framework.service.device.DeviceProviderJs;

import unnamed.AppSettingsHelper;

public class BaseFragmentActivity extends BaseActivity implements IScsManager.IScsUserCallbackHandler {

	private static final String TAG = "++++" + BaseFragmentActivity.class.getSimpleName();

	/**
	 * Set to this in onCreate and in each onResume, but onCreateView may point it at the inflation
	 * context in between. The loading dialog, the device request and the top-activity check all
	 * read it.
	 */
	private Context context;
	/**
	 * Singleton that receives the first device and its model id from a successful device-list
	 * response.
	 */
	public RefDeviceJs refDeviceJs = RefDeviceJs.getInstance();

	private CustomTextView text;
	private View layout;
	private Toast toast;
	private ProgressBar progress;
	/**
	 * Plain toast used by showToastMessage through mHandler. toast, text, layout and progress
	 * belong to the custom layout built in initCustomToast.
	 */
	private Toast mToast = null;
	private Intent disconnectDialogIntent;

	private PopupCommonAlertDialogBuilder mDisconnectDialogBuilder = null;

	private boolean activityInForeground = false;
	/**
	 * Static, so the density computed by one activity is visible to all of them.
	 */
	public static float sNewDensity = (float) 0.0;
	/**
	 * Static, so at most one disconnect popup is started across all instances. Nothing in this
	 * class resets it.
	 */
	public static boolean isDialogShowing = false;
	private LoadingTransparentDialog mProgress;
	
	public Handler mRespHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "SmartHomeLauncherActivity : mRespHandler : handleMessage");

            SHPResponse resp = null;
            try {
                // A failed cast leaves resp null, and the message is then dropped.
                resp = (SHPResponse) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (resp == null) {
                return;
            }

            switch (msg.what) {

                // device list response
                case 11000: {

                    Log.d(TAG, String.valueOf(resp.statusCode));

                    // Codes above 300 are errors whose body is an ErrorJs; 300 and below count as
                    // success. On error the loading dialog stays open, so the timeout chain keeps
                    // running.
                    if (resp.statusCode > 300) {
                        try {

                            ErrorJs error = (ErrorJs) resp.body;

                            if (error != null) {
                                Log.d(TAG, error.errorCode);
                                Log.d(TAG, error.errorDescription);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Log.i(TAG, "[GET_LIST] : OK");

                        try {

                            DevicesJs devicesJs = (DevicesJs) resp.body;
                            // Only the first device is used. An empty list throws, is caught, and
                            // leaves the dialog open for the timeout to handle. On success,
                            // closing the dialog also removes the pending timeout messages.
                            refDeviceJs.setDeviceJs(devicesJs.devices.get(0));
                            
                            String deviceModel = devicesJs.devices.get(0).description;    
                            refDeviceJs.setModelId(deviceModel);
                            
                            // close the loading popup
                            closeDVMProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                    break;
            }
        }
    };
    
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Code 0 shows msg.obj as a short toast; it does nothing while mToast is still null,
            // that is, before onCreate.
            if (msg.what == 0) {
                if (mToast != null) {
                    try {
                        String message = msg.obj.toString();
                        mToast.setDuration(Toast.LENGTH_SHORT);
                        mToast.setText(message);
                        mToast.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (msg.what == 1) {
            	closeDVMProgressDialog();
                showDisconnectPopup();
            }
            // Returning false lets the Handler's own handleMessage run as well, and that method is
            // not overridden here.
            return false;
        }
    });

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCustomToast();
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		initDisplayDensity();

		context = this;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	}

	
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		this.context = context;		
		return super.onCreateView(name, context, attrs);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "BaseFragmentActivity : on onDestroy called :");

		// a control screen's notification listener is released when it still points here
		if (SHPNotificationReceiver.getListener() == this) {
			SHPNotificationReceiver.setListener(null);
		}

		 try {
            // Nulled after cancelling; the show methods create a new Toast when they find it null.
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		 
		 try {
		 		super.onDestroy();
			} catch (Exception e) {
				e.printStackTrace();
				
		}
	}

	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		Log.d(TAG, "BaseFragmentActivity : on pause called :");
		activityInForeground = false;
		try {
			super.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		Log.d(TAG, "BaseFragmentActivity : on resume called :");
		
		// sync context on every resume
		context = this;
		
		//set subscriber
		try {
            // Registered on every resume, so the activity that resumed most recently is the one
            // last passed to the singleton.
            NetworkTraversal.getInstance().setScsUserCallbackHandler(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		activityInForeground = true;
		try {
			super.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {

		Log.d(TAG, "BaseFragmentActivity : on onStop called :");

		try {
			super.onStop();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		Log.d(TAG, "BaseFragmentActivity : on onWindowFocusChanged called :");
		try {
			super.onWindowFocusChanged(hasFocus);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}

	private void initCustomToast() {

		 try {
	            // If this fails, progress stays null and the show methods throw inside their try,
	            // so no custom toast appears.
	            layout = getLayoutInflater().inflate(R.layout.custom_toast, null);
	            toast = new Toast(this);
	            text = (CustomTextView) layout.findViewById(R.id.textToShow);
	            progress = (ProgressBar) layout.findViewById(R.id.progress_bar);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	}

	private void setCustomToastProperties(Toast toast, View layout) {

		 try {
	            toast.setDuration(Toast.LENGTH_SHORT);
	            toast.setView(layout);
	            toast.show();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	}

	public void showCustomToast(String toastText) {

		if (toast == null) {
			toast = new Toast(this);
		}
		try {
			// The same inflated layout is reused for every show; only the progress bar's
			// visibility and the text change.
			progress.setVisibility(View.GONE);
			if (text != null) {
				text.setTextTo(toastText);
			}
			setCustomToastProperties(toast, layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showCustomToast(int toastStringId) {

		if (toast == null) {
			toast = new Toast(this);
		}
		try {
			progress.setVisibility(View.GONE);
			if (text != null) {
				text.setTextTo(getString(toastStringId));
			}
			setCustomToastProperties(toast, layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showCustomToastWithProgress(String toastText) {

		if (toast == null) {
			toast = new Toast(this);
		}
		try {
			progress.setVisibility(View.VISIBLE);
			if (text != null) {
				text.setTextTo(toastText);
			}
			setCustomToastProperties(toast, layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showCustomToastWithProgress(int toastStringId) {

		if (toast == null) {
			toast = new Toast(this);
		}
		try {
			progress.setVisibility(View.VISIBLE);
			if (text != null) {
				text.setTextTo(getString(toastStringId));
			}
			setCustomToastProperties(toast, layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDebugToastMessage(String msg) {

		DebugLog.debugMessage(this.getClass().getSimpleName(), msg);
	}

	public void showToastMessage(String msg) {
		try {
	        Message message = mHandler.obtainMessage();
            message.what = 0;
            // Posting through mHandler lets callers on any thread request a toast, which is then
            // shown on the handler's thread.
            message.obj = new String(msg);
            message.sendToTarget();    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void closeDVMProgressDialog() {
		// Does nothing when no dialog is open. Removing codes 0 and 1 cancels both the first
		// timeout and the follow-up disconnect step.
		if (mProgress != null) {
			mProgress.dismiss();
			mProgressHandler.removeMessages(0);
			mProgressHandler.removeMessages(1);
			mProgress = null;
		}		
	}
	
	public void showDVMProgressDialog(int time_out_value) {
		// Ignored while a dialog is open, so a second call does not restart the timer.
		// time_out_value becomes the message code: 0 starts the retry chain, and 1 goes straight
		// to the disconnect popup after 20 s.
		if (mProgress == null) {
			mProgress = new LoadingTransparentDialog(context);
			mProgress.setAutoCloseMode(false);
			Message msg = mProgressHandler.obtainMessage();
			msg.what = time_out_value;
			mProgressHandler.removeMessages(0);
			mProgressHandler.removeMessages(1);
			mProgressHandler.sendMessageDelayed(msg, 20000L);
			mProgress.show();
		}
	}
	
	private Handler mProgressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Timeline with code 0: at 20 s it schedules code 1 for 40 s and requests the device
            // list at 23 s. A success before 40 s closes the dialog and removes code 1; otherwise
            // at 40 s the dialog closes and the disconnect popup opens.
            if (msg.what == 0) {

                DebugLog.debugMessage(TAG, "20s timeout");
                Message message = new Message();
                message.what = 1;
                mProgressHandler.removeMessages(0);
                mProgressHandler.removeMessages(1);
                mProgressHandler.sendMessageDelayed(message, 20 * 1000);
                deviceStatus();

            } else if (msg.what == 1) {
                closeDVMProgressDialog();
                showDisconnectPopup();
            }
            return false;
        }

    });

	
	private void deviceStatus() {

        Log.d(TAG, "SmartHomeLauncherActivity : deviceStatus");

        // The request runs 3 s later. The provider is given mRespHandler, whose 11000 branch
        // handles the device list.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {

                    DeviceProviderJs provider = new DeviceProviderJs(context, mRespHandler);
                    provider.getDevices();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 3 * 1000);

    }
	
	private static final int INT_20 = 20;
	private static final int INT_1000 = 1000;
	
	  public void showDisconnectPopup() {

          // The popup opens only when the top activity belongs to the home launcher or to this
          // app's package, so it never appears over another app. In any other case the call only
          // logs.
          String topClassName = AppSettingsHelper.getTopActivityClassName(context);
          if (!(topClassName.contains("com.android.launcher") || topClassName.contains("com.samsung.smarthome.refrigerator"))) {
              Log.d(TAG, "Aw3FrigeMainActivity : Error View " + topClassName);
              return;
          }

          Log.d(TAG, "Aw3FrigeMainActivity : activityInForeground" + activityInForeground);
          Log.d(TAG, "Aw3FrigeMainActivity : isDialogShowing" + isDialogShowing);
          // The flag is set before any work, so repeated disconnect callbacks end the core and
          // start the popup only once.
          if (!isDialogShowing) {
              Log.d(TAG, "Aw3FrigeMainActivity : showDisconnectDialog");
              isDialogShowing = true;
              try {
                  NetworkTraversal.getInstance().terminateCore();
              } catch (Exception e1) {
                  e1.printStackTrace();
              }
              try {
                  disconnectDialogIntent = new Intent(this, TransparentActivity.class);
                  startActivity(disconnectDialogIntent);
              } catch (Exception e) {
                  e.printStackTrace();
              }

          }

      }

	
	/******************** Scs Interface/Callbacks ************************/

	@Override
	public void presConnNotify() {
		Log.d(TAG, "Aw3FrigeMainActivity : presConnNotify ");
	}

	@Override
	public int presDisconnNotify(int state) {
		Log.d(TAG, "Aw3FrigeMainActivity : presDisconnNotify ");
		
		// Resets context to this, because showDisconnectPopup reads it. Message 1 moves the dialog
		// work onto mHandler's thread, whatever thread calls this.
		context = this;
		
		try {
	            mHandler.sendEmptyMessage(1);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

		return 0;
	}

	@Override
	public void onGroupPeerStatusChanged(PeerInfo peerInfo) {

		// Only the saved peer matters: ids are compared ignoring case, and a null or empty id from
		// peerInfo is ignored.
		String savedPeerId = AppSettingsHelper.getPeerId(context);
		Log.d(TAG, "Aw3FrigeMainActivity : onGroupPeerStatusChanged : peer info changed" + peerInfo.getPeer_id() + " // "
				+ savedPeerId);
		String peerId = "";
		try {
			peerId = peerInfo.getPeer_id();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (peerId != null && peerId.length() > 0 && peerId.equalsIgnoreCase(savedPeerId)) {
			// Status 1 only logs, and other values besides 0 are ignored. On 0 the core is ended
			// here and, through message 1, again in showDisconnectPopup if no popup is already
			// showing.
			short status = peerInfo.getPeer_status();

			// 1 = connected
			if (status == 1) {

				Log.d(TAG, "Aw3FrigeMainActivity : onGroupPeerStatusChanged : connected");

			}
			// 0 = disconnected
			if (status == 0) {
				Log.d(TAG, "Aw3FrigeMainActivity : onGroupPeerStatusChanged : disconnected");
				
				try {
					NetworkTraversal.getInstance().terminateCore();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				Log.d(TAG, "showDisconnectDialog :: onGroupPeerStatusChanged Error ");
				try {
		            mHandler.sendEmptyMessage(1);
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
			}
		}
	}

	
	public void initDisplayDensity() {
		try {
		    float newDensity = sNewDensity;
		    DisplayMetrics metrics = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(metrics);

		    // Scales to a 360-wide by 640-high design. Example 1080x2340: smallWidth 1080, aspect
		    // 2.167, above 1.7778, so the width rule gives 1080/360 = 3.0.
		    int width = metrics.widthPixels, height = metrics.heightPixels;
		    int smallWidth = Math.min(width, height);
		    float newDensityWidth = smallWidth / 360f;
		    float newDensityHeight = height / 640f;

		    // Example 1200x1920: aspect 1.6, so the height rule gives 1920/640 = 3.0. In
		    // landscape, height is the smaller side, so the aspect is 1 and the density is left
		    // unchanged.
		    float aspectRatio = (float) height / smallWidth;
		    // square screens keep the current density
		    if (aspectRatio != 1) {
		        if (aspectRatio > 1.7778f) {
		            newDensity = newDensityWidth;
		        } else {
		            newDensity = newDensityHeight;
		        }

		        sNewDensity = newDensity;
		        // Writes into the resources' shared metrics, so later dimension lookups through
		        // getResources use the new values. densityDpi is density times 160, so 3.0 gives
		        // 480.
		        getResources().getDisplayMetrics().density = newDensity;
		        getResources().getDisplayMetrics().scaledDensity = newDensity;
		        getResources().getDisplayMetrics().densityDpi = (int) (newDensity * DisplayMetrics.DENSITY_DEFAULT);
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
