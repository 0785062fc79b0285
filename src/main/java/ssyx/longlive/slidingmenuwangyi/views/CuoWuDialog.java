/*
 * Shows a dialog with one of five randomly chosen images. It closes by itself after 1.5 seconds,
 * or earlier when the image is tapped.
 */
package ssyx.longlive.slidingmenuwangyi.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import ssyx.longlive.slidingmenuwangyi.R;

public class CuoWuDialog extends Dialog implements View.OnClickListener {

	Context context;

	public CuoWuDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	private ImageView iv_cuo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_no);
		iv_cuo = (ImageView) findViewById(R.id.imageView1);
		// pick one of five images at random
		int a = (int) (Math.random() * 5 + 1);

		// Math.random() gives 0 up to just under 1, so a is 1 to 5; e.g. 0.73 gives 4.65,
		// truncated to 4, which shows dialog_no3.
		if (a == 1) {
			iv_cuo.setImageResource(R.drawable.dialog_no);
		} else if(a == 2){
			iv_cuo.setImageResource(R.drawable.dialog_no1);
		}else if(a==3){
			iv_cuo.setImageResource(R.drawable.dialog_no2);
		}
		else if(a==4){
			iv_cuo.setImageResource(R.drawable.dialog_no3);
		}
		else if(a==5){
			iv_cuo.setImageResource(R.drawable.dialog_no4);
		}
		iv_cuo.setOnClickListener(this);
		
		// One-shot timer: after 1500 ms its task dismisses the dialog, then cancels the timer so
		// its background thread ends.
		final Timer timer = new Timer();
		TimerTask jiasu = new TimerTask() {
			public void run() {
				dismiss();
				timer.cancel();
			}

		};

		timer.schedule(jiasu, 1500);

	}

	@Override
	public void onClick(View v) {
		// A tap on the image closes the dialog ahead of the timer.
		cancel();

	}

}
