/*
 * Shows whether today's lunar date is one of the listed feast days or an ordinary day, and styles
 * a text view to match. The lunar date is converted from the device's solar date and time zone.
 * onCreate fills the feast list first. LaNgayChay then converts the date into amlich, and
 * LaNgayLePhatGiao finds the matching entry and leaves its index in i, which the feast-day text
 * reads. On a feast day a bundled track also plays, and onDestroy stops it. A button broadcasts
 * that track's resource URI to a registered ServiceNhacAnChay, tapping the text opens a dialog
 * listing every entry, and an image view alternates between two drawables.
 */
package com.ralrolia.anchayhomnay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class MainActivity extends Activity {
	/**
	 * Filled once by KhoiTaoNgayLe; list order fixes the index stored in i and the order of the
	 * dialog listing.
	 */
	List<NgayLe> ngaylePhatGiao;
	/**
	 * Today's lunar day and month, set by LaNgayChay with a null note; onCreate reads it only
	 * after that call.
	 */
	NgayLe amlich;
	TextView tv;
	MediaPlayer mp;
	ImageView iv;
	/**
	 * Index into ngaylePhatGiao of the last match found by LaNgayLePhatGiao; left unchanged when
	 * no entry matches.
	 */
	int i;

	/**
	 * Each entry is lunar day first, then lunar month, then a display note; must run before any
	 * lookup, which iterates this list.
	 */
	public void KhoiTaoNgayLe() {
		ngaylePhatGiao = new ArrayList<NgayLe>();
		ngaylePhatGiao
				.add(new NgayLe(
						1,
						1,
						"Ngày Đức Phật Di-lặc đản sanh; ngày tu tập và làm phước của toàn thể Phật tử, theo Bắc tông."));
		ngaylePhatGiao
				.add(new NgayLe(
						22,
						1,
						"Theo Nam tông, đây là ngày Pháp Bảo (Māghapūjā), kỷ niệm Đức Phật nói Kinh Giải Thoát Giáo (Ovādapāṭimokkha) và là ngày Đức Phật tuyên bố sẽ viên tịch. – Theo Bắc tông, ngày rằm thượng ngươn này là ngày lễ hội lớn, tu tạo các công đức."));
		ngaylePhatGiao
				.add(new NgayLe(8, 2,
						"Ngày Đức Phật Thích-ca Mâu-ni xuất gia, theo Bắc tông. – Vía tôn giả A-nan-đa , theo Bắc tông."));
		ngaylePhatGiao
				.add(new NgayLe(15, 2,
						"Ngày Đức Phật Thích-ca Mâu-ni nhập diệt, theo Bắc tông."));
		ngaylePhatGiao.add(new NgayLe(19, 2, "Vía Đức Bồ-tát Quán Thế Âm, theo Bắc tông."));
		ngaylePhatGiao.add(new NgayLe(21, 2, "Vía Đức Bồ-tát Phổ Hiền, theo Bắc tông."));
		ngaylePhatGiao.add(new NgayLe(6, 3, "Vía Đức Ca Diếp Tôn Giả."));
		ngaylePhatGiao.add(new NgayLe(16, 3, "Vía Đức Đại Phật Mẫu Chuẩn Đề Vương."));
		ngaylePhatGiao.add(new NgayLe(4, 4, "Vía Đức Bồ-tát Văn-thù-sư-lợi."));
		ngaylePhatGiao
				.add(new NgayLe(
						8,
						4,
						"Ngày Đức Phật Thích-ca Mâu-ni Đản Sanh và ngày lễ tắm Phật, theo Bắc tông."));
		ngaylePhatGiao
				.add(new NgayLe(
						15,
						4,
						"Theo Nam tông, đây là ngày Đại Lễ Tam Hợp hay còn gọi ngày Phật Bảo (Visākhapūjā) kỷ niệm ba sự kiện trọng đại của Đức Phật Thích-ca Mâu-ni: đản sinh, thành đạo và viên tịch. Từ năm 1956, Phật giáo thế giới chọn ngày này làm ngày tưởng niệm đức Phật giáng sanh."));
		ngaylePhatGiao.add(new NgayLe(23, 4, "Ngày vía Phổ Hiền Thành Đạo"));
		ngaylePhatGiao.add(new NgayLe(28, 4, "Ngày vía Dược Sư Đản Sanh."));
		ngaylePhatGiao.add(new NgayLe(13, 5, "Vía Già Lam Thánh Chúng."));
		ngaylePhatGiao.add(new NgayLe(3, 6, "Vía Đức Hộ Pháp."));
		ngaylePhatGiao.add(new NgayLe(19, 6, "Vía Đức Quán Thế Âm Bồ Tát Thành Đạo"));
		ngaylePhatGiao.add(new NgayLe(13, 7, "Vía Đức Bồ-tát Đại Thế Chí."));
		ngaylePhatGiao
				.add(new NgayLe(
						15,
						7,
						"Ngày đại lễ Vu-lan-bồn hay còn gọi là ngày báo hiếu công ơn sanh thành dưỡng dục của cha mẹ, theo Bắc tông."));
		ngaylePhatGiao.add(new NgayLe(30, 7, "Vía Đức Bồ-tát Địa Tạng Vương."));
		ngaylePhatGiao.add(new NgayLe(6, 8, "Ngày Huệ Viễn Tuệ Sư Sơ Tổ Tịnh Độ Tông."));
		ngaylePhatGiao.add(new NgayLe(8, 8, "Ngày Vía Tôn Giả A Nan Đà."));
		ngaylePhatGiao.add(new NgayLe(19, 9, "V\u00eda \u0110\u1ee9c B\u1ed3-t\u00e1t Qu\u00e1n Th\u1ebf \u00c2m xu\u00e2\u0301t gia."));
		ngaylePhatGiao.add(new NgayLe(30, 9, "V\u00eda \u0110\u1ee9c Ph\u1eadt D\u01b0\u1ee3c S\u01b0 Tha\u0300nh \u0110a\u0323o."));
		ngaylePhatGiao.add(new NgayLe(5, 10, "Ngày vía Đạt Ma Tổ Sư."));
		ngaylePhatGiao.add(new NgayLe(17, 11, "Vía Đức Phật A-di-đà, theo Bắc tông."));
		ngaylePhatGiao.add(new NgayLe(8, 12, "V\u00eda Ph\u1eadt Th\u00edch-Ca Th\u00e0nh \u0110a\u0323o."));
	}

	public boolean LaNgayChay() {
		Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();
		// Raw offset in milliseconds, so daylight saving time is not included. For UTC+5:30,
		// 19800000 ms gives 19800000 / 3600000 = 5 plus (330 % 60) * 0.01 = 0.30, so 5.30.
		int timeZoneOffset = tz.getRawOffset();
		// offset written as hours plus minutes / 100, e.g. 7.00 for UTC+7
		double l_timeZoneOffset = timeZoneOffset / (1000 * 60 * 60)
				+ (timeZoneOffset / (1000 * 60) % 60 * 0.01);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		// The result is used as lunar day at index 0 and lunar month at index 1; index 2 is only
		// printed.
		int[] lunarDate = VietCalendar.convertSolar2Lunar(day, month, year,
				l_timeZoneOffset);
		System.out.println(lunarDate[0] + " " + lunarDate[1] + " "
				+ lunarDate[2] + " \r\n");
		amlich = new NgayLe(lunarDate[0], lunarDate[1], null);

		// Lunar days 1 and 15 return here, before the feast lookup, so i is not updated on this
		// path.
		if (lunarDate[0] == 1 || lunarDate[0] == 15) {
			return true;
		}
		if (LaNgayLePhatGiao(amlich.Ngay(), amlich.Thang())) {
			return true;
		}
		return false;
	}

	/**
	 * Linear scan that returns on the first entry whose day and month both match; indexOf finds
	 * that same object because NgayLe keeps Object's identity equals.
	 */
	public boolean LaNgayLePhatGiao(int Ngay, int Thang) {
		for (NgayLe ngayLe : ngaylePhatGiao) {
			if (ngayLe.Ngay() == Ngay && ngayLe.Thang() == Thang) {
				i = ngaylePhatGiao.indexOf(ngayLe);
				return true;
			}
		}
		return false;
	}

	LinearLayout.LayoutParams params;
	private ServiceNhacAnChay _refreshReceiver = new ServiceNhacAnChay();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_anchay);
		tv = findViewById(R.id.tvLaNgayChay);
		KhoiTaoNgayLe();

		// The second lookup is needed because LaNgayChay returns early on days 1 and 15 without
		// setting i. Every listed date already makes LaNgayChay true, so this branch is taken
		// exactly for listed dates. Lunar 15/4 matches the eleventh entry, sets i to 10 and shows
		// its note, while lunar 15/1 is not listed and falls to the green branch.
		if (LaNgayChay() && LaNgayLePhatGiao(amlich.Ngay(), amlich.Thang())) {
			tv.setText("Hôm nay "
					+ amlich.Ngay()
					+ "/"
					+ amlich.Thang()
					+ " \u00e2m li\u0323ch "
					+ ngaylePhatGiao.get(i).ghi_chu
					+ " - là ngày tốt để ăn chay và niệm phật!\n"
					+ "Chúc bạn có một ngày chay vui vẻ và an lạc :-)");
			tv.setBackgroundColor(Color.YELLOW);
			tv.setTextColor(Color.parseColor("#993300"));
			// Play music on a Buddhist feast day
			mp = MediaPlayer.create(
					this,
					Uri.parse("android.resource://" + getPackageName() + "/"
							+ R.raw.music));
			// mp is assigned only on this branch, so it stays null on other days, which onDestroy
			// checks.
			mp.start();

		} else {
			tv.setText("Hôm nay " + amlich.Ngay() + "/" + amlich.Thang()
					+ " \u00e2m li\u0323ch" + "\n"
					+ "H\u00e3y \u0103n chay h\u00f4m nay th\u00eam m\u1ed9t ng\u00e0y nhi\u00ea\u0300u s\u1ee9c kh\u1ecfe, th\u00eam ni\u00ea\u0300m vui ;-)");
			tv.setBackgroundColor(Color.GREEN);
			tv.setTextColor(Color.WHITE);
		}

		// Appended after either branch, so both variants end with the same line.
		tv.setText(tv.getText() + "\nNh\u00e2\u0301p va\u0300o \u0111\u00e2y \u0111\u00ea\u0309 xem th\u00eam th\u00f4ng tin b\u00f4\u0309 i\u0301ch kha\u0301c n\u01b0\u0303a ne\u0300");
		iv = findViewById(R.id.imageView1);
		// Saved before any orientation change so onConfigurationChanged can restore the portrait
		// layout.
		params = (LinearLayout.LayoutParams) iv.getLayoutParams();
		changeImage();
		Button btn = findViewById(R.id.btnTurnAlarm);
		IntentFilter in = new IntentFilter(
				"com.ralrolia.anchayhomnay.ServiceNhacAnChay");
		// The filter's action equals the one the button sets, so the button's broadcast reaches
		// this receiver.
		this.registerReceiver(new ServiceNhacAnChay(), in);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent n = new Intent();
				n.setAction("com.ralrolia.anchayhomnay.ServiceNhacAnChay");
				// The URI names this package's own raw resource, the only form the receiver's
				// isPackageResource check accepts.
				n.putExtra("uri", "android.resource://" + getPackageName()
						+ "/" + R.raw.music);
				sendBroadcast(n);
			}
		});
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String desc = "N\u00ea\u0301u ba\u0323n theo \u0111a\u0323o Ph\u00e2\u0323t thi\u0300 co\u0301 th\u00ea\u0309 tham kha\u0309o ca\u0301c nga\u0300y \u00e2m li\u0323ch b\u00ean d\u01b0\u01a1\u0301i ta n\u00ean \u0103n chay thanh ti\u0323nh an la\u0323c\n";
				// Each entry becomes one line of the form -day/month : note, in list order.
				for (NgayLe item : ngaylePhatGiao) {
					desc += "-" + item.Ngay() + "/" + item.Thang() + " : "
							+ item.Ghi_Chu() + "\n";
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(v
						.getContext());
				builder.setTitle("Ha\u0303y \u0103n chay !!!");
				builder.setMessage(desc);
				builder.setIcon(getResources().getDrawable(
						R.drawable.ic_launcher));
				// Not cancelable, so only the OK button, which has no listener, closes the dialog.
				builder.setCancelable(false).setPositiveButton("OK", null);
				builder.create().show();
			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Landscape swaps in full-size TableLayout parameters, and portrait puts back the
		// parameters saved in onCreate; any other orientation leaves the view unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setLayoutParams(new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setScrollContainer(true);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			iv.setLayoutParams(params);
		}
	}

	/**
	 * The runnable keeps its own counter, separate from the activity's i field, and posts itself
	 * again after each run.
	 */
	public void changeImage() {
		final int imageArray[] = { R.drawable.image_1, R.drawable.image_2 };

		// Cycle through the images, switching every 6 seconds
		Runnable runnable = new Runnable() {
			int i = 0;

			@SuppressWarnings("deprecation")
			@Override
			public void run() {

				// Wraps the counter: 0 shows image_1, 1 shows image_2, then 2 is reset to 0 on the
				// next run.
				if (i > imageArray.length - 1)
					i = 0;
				iv.setBackgroundDrawable(getResources()
						.getDrawable(imageArray[i]));
				i++;
				iv.postDelayed(this, 6000);
			}
		};
		// A zero delay shows the first image on the next pass of the view's message queue.
		iv.postDelayed(runnable, 0);
	}

	/**
	 * Non-static inner class holding a lunar day, lunar month and note; no equality is defined, so
	 * lookups compare the fields directly.
	 */
	public class NgayLe {
		int ngay;
		int thang;
		String ghi_chu;

		public NgayLe(int ngay, int thang, String ghi_chu) {
			super();
			this.ngay = ngay;
			this.thang = thang;
			this.ghi_chu = ghi_chu;
		}

		public int Ngay() {
			return ngay;
		}

		public int Thang() {
			return thang;
		}

		public String Ghi_Chu() {
			return ghi_chu;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops only the feast-day playback started in onCreate.
		if (mp != null)
			mp.stop();
	}

}
