/*
 * Shows a modal date picker with three wheels for year, month and day, and reports the chosen date
 * through OnSelectDateSubmitListener. showDialog inflates the layout, fills the year wheel from
 * MIN_YEAR up to the current year, positions all three wheels from the initial values, and wires
 * the arrow buttons, the scroll listener and the submit and cancel buttons. Whenever a wheel stops
 * scrolling, updateWidget rewrites the title as year-MM-DD and rebuilds the day wheel to fit the
 * selected month. The static currentYear and TOTAL_YEAR_ITEM are set by showDialog. updateWidget
 * and the submit handler read them to turn a year index back into a year. fillZero, dip2px and
 * getDisplayMetrics are helpers that the dialog code does not call.
 */
package com.renvozo.library.account.widget.date;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.date.wheel.AccountSdkNumericWheelAdapter;
import com.renvozo.library.account.widget.date.wheel.AccountSdkWheelView;
import com.renvozo.library.account.widget.date.wheel.OnAccountSdkWheelScrollListener;

import java.util.Calendar;

/**
 * 日期选择器
 * 可设置 可选范围 因为自选范围与当前时间相关，所以不用配置参数
 */
public class AccountSdkDatePickerDialog {
    /**
     * Holds the number of years after the first entry of the year wheel. Once showDialog has run
     * it equals currentYear - MIN_YEAR, so index 0 is MIN_YEAR and the last index is the current
     * year.
     */
    private static int TOTAL_YEAR_ITEM = 100;
    /**
     * Holds the device calendar's year, read at each showDialog. It stays 0 until the first call.
     */
    private static int currentYear = 0;

    private static final int MIN_YEAR = 1900;
    public static final float WIDTH_RATIO = 0.829f;

    /**
     * Pads each number below 10 with one leading zero and joins the two with str. For example,
     * fillZero(9, 5, ":") gives "09:05" and fillZero(12, 30, "-") gives "12-30".
     */
    public static String fillZero(int num1, int num2, String str) {
        String v1 = String.format("%s", num1);
        String v2 = String.format("%s", num2);

        if (num1 < 10) {
            v1 = String.format("0%s", num1);
        }

        if (num2 < 10) {
            v2 = String.format("0%s", num2);
        }

        return v1 + str + v2;
    }

    /**
     * Adds 0.5 before truncating, so positive results round to the nearest pixel. For example, 10
     * dip at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, int dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Returns the screen size in pixels from the context's resources, with the width as x and the
     * height as y.
     */
    public static Point getDisplayMetrics(Context context) {
        DisplayMetrics dm = new android.util.DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new Point(screenWidth, screenHeight);
    }

    /**
     * 展示日期选择dialog
     *
     * @param context        上下文
     * @param initYear       年
     * @param initMonth      月
     * @param initDay        日
     * @param submitListener 提交监听
     */
    public static void showDialog(final Context context, int initYear, int initMonth, int initDay, final OnSelectDateSubmitListener submitListener) {

        LayoutInflater inflater = LayoutInflater.from(context);

        final Dialog selectDialog = new Dialog(context, R.style.accountsdk_dialog);

        View selectDate = inflater.inflate(R.layout.accountsdk_dialog_select_date, null);

        final TextView tVTitle = selectDate.findViewById(R.id.tV_Select_Date_Title);


        // Recomputed on every call, so the year range follows the device calendar at the moment
        // the dialog opens.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        TOTAL_YEAR_ITEM = currentYear - MIN_YEAR;
        final AccountSdkWheelView year = selectDate.findViewById(R.id.year);
        year.setAdapter(new AccountSdkNumericWheelAdapter(currentYear - TOTAL_YEAR_ITEM, currentYear));

        final AccountSdkWheelView month = selectDate.findViewById(R.id.month);
        month.setAdapter(new AccountSdkNumericWheelAdapter(1, 12, "%02d"));
        month.setCyclic(true);

        final AccountSdkWheelView day = selectDate.findViewById(R.id.day);
        day.setAdapter(new AccountSdkNumericWheelAdapter(1, 31, "%02d"));
        day.setCyclic(true);

        // Only the end of a scroll matters. Each finished scroll on any of the three wheels
        // refreshes the title and the day range.
        OnAccountSdkWheelScrollListener scrollListener = new OnAccountSdkWheelScrollListener() {
            @Override
            public void onScrollingStarted(AccountSdkWheelView wheel) {

            }

            @Override
            public void onScrollingFinished(AccountSdkWheelView wheel) {
                updateWidget(year, month, day, tVTitle);
            }
        };

        // Converts a year into a wheel index. For example, with a current year of 2000,
        // TOTAL_YEAR_ITEM is 100, and initYear 1990 maps to index 100 - 10 = 90, which reads back
        // as 1900 + 90.
        year.setCurrentItem(TOTAL_YEAR_ITEM - (currentYear - initYear));
        year.addScrollingListener(scrollListener);
        month.setCurrentItem(initMonth);
        month.addScrollingListener(scrollListener);
        // Day indexes are zero-based, so day 1 is index 0.
        day.setCurrentItem(initDay - 1);
        day.addScrollingListener(scrollListener);

        // Runs once before showing, so the title and the day count match the initial values before
        // any scroll happens.
        updateWidget(year, month, day, tVTitle);

        ImageButton imgBtn_year_top = selectDate.findViewById(R.id.imgBtn_year_top);
        imgBtn_year_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow button steps its wheel by one item with animation. Year indexes grow
                // with the year, so the top button moves to the earlier year.
                year.setCurrentItem(year.getCurrentItem() - 1, true);
            }
        });
        ImageButton imgBtn_year_bottom = selectDate.findViewById(R.id.imgBtn_year_bottom);
        imgBtn_year_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                year.setCurrentItem(year.getCurrentItem() + 1, true);
            }
        });

        ImageButton imgBtn_month_top = selectDate.findViewById(R.id.imgBtn_month_top);
        imgBtn_month_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                month.setCurrentItem(month.getCurrentItem() - 1, true);
            }
        });
        ImageButton imgBtn_month_bottom = selectDate.findViewById(R.id.imgBtn_month_bottom);
        imgBtn_month_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                month.setCurrentItem(month.getCurrentItem() + 1, true);
            }
        });

        ImageButton imgBtn_day_top = selectDate.findViewById(R.id.imgBtn_day_top);
        imgBtn_day_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day.setCurrentItem(day.getCurrentItem() - 1, true);
            }
        });
        ImageButton imgBtn_day_bottom = selectDate.findViewById(R.id.imgBtn_day_bottom);
        imgBtn_day_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day.setCurrentItem(day.getCurrentItem() + 1, true);
            }
        });

        selectDialog.getWindow().setGravity(Gravity.CENTER);// 设置Dialog对齐方式

        Button button_submit = selectDate.findViewById(R.id.btn_Select_Date_Submit);
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts the indexes back into calendar values: the year is MIN_YEAR plus the
                // index, and the month and day are the indexes plus 1. The dialog closes after the
                // callback returns.
                submitListener.onSubmit(currentYear - TOTAL_YEAR_ITEM + year.getCurrentItem(),
                        month.getCurrentItem() + 1, day.getCurrentItem() + 1);
                selectDialog.dismiss();
            }
        });
        Button button_cancel = selectDate.findViewById(R.id.btn_Select_Date_Cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDialog.dismiss();
            }
        });

        // 设置Dialog的宽度
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        // Uses the shorter screen side so the dialog keeps the same width in portrait and
        // landscape. The compound assignment truncates the result to an int; for example, 1080 x
        // 1920 gives 1080 * 0.829 = 895.32, which becomes 895.
        int width = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        width *= WIDTH_RATIO;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        selectDialog.setContentView(selectDate, layoutParams);
        // Touching outside the dialog closes it without calling the listener, the same as the
        // cancel button.
        selectDialog.setCanceledOnTouchOutside(true);
        selectDialog.show();
    }

    /**
     * Rebuilds the title and the day wheel from the current year and month indexes. The month
     * index is zero-based, which matches Calendar.MONTH.
     */
    private static void updateWidget(AccountSdkWheelView year
            , AccountSdkWheelView month
            , AccountSdkWheelView day
            , TextView tVTitle) {
        // Set title
        tVTitle.setText((year.getCurrentItem() + (currentYear - TOTAL_YEAR_ITEM)) + "-"
                + String.format("%02d", month.getCurrentItem() + 1) + "-"
                + String.format("%02d", day.getCurrentItem() + 1));
        // Set adapter
        Calendar calendar = Calendar.getInstance();
        // Sets the day of month to 1 before changing the year and month. Otherwise a current day
        // such as the 31st could push a shorter month into the next one, and getActualMaximum
        // would measure the wrong month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year.getCurrentItem() + (currentYear - TOTAL_YEAR_ITEM));
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setAdapter(new AccountSdkNumericWheelAdapter(1, days, null));
        // Keeps the selected day inside the new month. For example, index 30 (day 31) in a 30-day
        // month gives min(30, 31) - 1 = 29, which is day 30; shorter days keep their index.
        day.setCurrentItem(Math.min(days, day.getCurrentItem() + 1) - 1, true);
    }

    public interface OnSelectDateSubmitListener {
        void onSubmit(int year, int month, int day);
    }

}
