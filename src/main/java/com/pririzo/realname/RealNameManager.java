/*
 * Enforces a play-time window for minors using a per-year holiday calendar fetched from a config
 * service and cached in shared preferences. postYHRealNameConfig downloads the calendar at most
 * once per calendar year, and realNameNotAdultCheckPlay later reads that cache. It decides whether
 * today is a holiday or weekend, then either shows the real-name exit dialog at once or hands off
 * to runNotAdultPlay. runNotAdultPlay allows play only from 20:00 to 21:00 local time and
 * schedules a warning toast and a forced exit dialog on two Timers. After the first check, each
 * onResume call repeats it.
 */
package com.pririzo.realname;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pririzo.AppActivity;
import com.pririzo.holiday.HolidayElem;
import com.pririzo.holiday.HolidayRequest;
import com.pririzo.holiday.HolidayResponse;
import com.pririzo.util.OKHTTPTool;
import com.pririzo.util.OKHttpDataResponse;
import com.pririzo.util.UserData;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class RealNameManager {
    private static final String TAG = "HG-RealNameManager";
    /**
     * Created lazily by getInstance without synchronization; all state below lives on this one
     * instance.
     */
    private static RealNameManager yhRealNameManager;

    private static String BaseUrl = "https://app.config-service.example";
    private static String BaseDebugUrl = "https://pub-test.config-service.example";

    /**
     * Set after the first completed check so that later onResume calls re-run it; nothing here
     * sets it back to false.
     */
    private boolean notAdultOnResume = false;

    public static RealNameManager getInstance() {
        if (yhRealNameManager == null) {
            yhRealNameManager = new RealNameManager();
        }
        return yhRealNameManager;
    }

    public void onResume(Activity activity) {
        if (notAdultOnResume) {
            realNameNotAdultCheckPlay(activity);
        }
    }

    public void postYHRealNameConfig() throws NoSuchAlgorithmException {
        postYHRealNameConfig("YOUR_APP_ID", false);
    }

    /**
     * 获取当年的节假日配置并缓存到本地
     */
    public void postYHRealNameConfig(String appid, boolean isDebug) throws NoSuchAlgorithmException {
        // The cache key is the calendar year: if saveYear already equals the current year, no
        // request is made. saveYear is written only on a code 0 reply, so a failed or rejected
        // fetch is retried on the next call.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int saveYear = UserData.getLocalData("saveYear", 0);
        if (saveYear != year) {
            Log.d(TAG, "postYHRealNameConfig: do");
            HolidayRequest holidayRequest = new HolidayRequest(appid, year + "");
            holidayRequest.create();
            String url = String.format("%s%s", BaseUrl, "/api/game/v1/config/holiday");
            if (isDebug) {
                url = String.format("%s%s", BaseDebugUrl, "/api/game/v1/config/holiday");
            }
            // doEnqueue delivers this callback on the main thread, and the reply JSON is parsed
            // into HolidayResponse, the callback's type argument.
            OKHTTPTool.post(url, holidayRequest, new OKHttpDataResponse<HolidayResponse>() {
                @Override
                public void onError(Exception e) {
                    Log.d(TAG, "postYHRealNameConfig onError: 获取节日失败:" + e.getMessage());
                }

                @Override
                public void onSuccess(HolidayResponse data) {
                    Log.d(TAG, "postYHRealNameConfig onSuccess: " + data.getMsg());
                    if (data.getCode() == 0) {
                        UserData.setLocalData("saveYear", year);
                        // The whole response is stored as JSON so that realNameNotAdultCheckPlay
                        // can rebuild it with Gson.
                        UserData.setLocalData("holidayDataFromYear", new Gson().toJson(data));
                    }
                }
            });
        }
    }

    /**
     * forceReal and game_user_id are passed straight to RealNameActivity.exitDialog; the
     * one-argument overload passes false.
     */
    public void realNameDialog(Activity that, boolean forceReal, String game_user_id) {
        RealNameActivity.exitDialog(that, forceReal, game_user_id);
    }

    public void realNameDialog(Activity that, boolean forceReal) {
        RealNameActivity.exitDialog(that, forceReal);
    }

    public void realNameDialog(Activity that) {
        RealNameActivity.exitDialog(that, false);
    }

    boolean isRunningNotAdultCheck = false;

    /**
     * 检查未成年防沉迷
     */
    public void realNameNotAdultCheckPlay(Activity that) {
        //防止短时间内多次触发检查
        if (isRunningNotAdultCheck) return;
        // The flag is set here and cleared at the end of this method, so it only stops calls that
        // arrive while this one is still running.
        isRunningNotAdultCheck = true;
        // 节日判断
        String holidayDataFromYear = UserData.getLocalData("holidayDataFromYear", null);
        // Without a cached calendar there is no basis for a holiday decision, so the exit dialog
        // is shown directly.
        if (holidayDataFromYear == null) {
            Log.d(TAG, "realNameNotAdultCheckPlay: holidayDataFromYear is null");
            RealNameActivity.exitDialog(that, false);
        } else {
            HolidayResponse holidayResponse = new Gson().fromJson(holidayDataFromYear, HolidayResponse.class);
            Long trueNowTime = System.currentTimeMillis();
            Date date = new Date(trueNowTime);
            // The cached map is looked up by this month-day string in the default time zone, e.g.
            // "05-01" for the first of May.
            String monthDay = new SimpleDateFormat("MM-dd").format(date);
            Log.d(TAG, "curDay: " + monthDay);

            // A listed date overrides the weekend rule: an entry with isHoliday false on a
            // Saturday still leads to the exit dialog, as do unlisted weekdays.
            if (holidayResponse.getData().containsKey(monthDay)) {
                HolidayElem holidayElem = holidayResponse.getData().get(monthDay);
                Log.d(TAG, "isHoliday: " + holidayElem.isHoliday());
                if (holidayElem.isHoliday()) {
                    runNotAdultPlay(that, trueNowTime);
                } else {
                    RealNameActivity.exitDialog(that, false);
                }
            } else if (isWeekEnd(date)) {
                Log.d(TAG, "isWeekEnd: ");
                runNotAdultPlay(that, trueNowTime);
            } else {
                RealNameActivity.exitDialog(that, false);
            }
        }
        isRunningNotAdultCheck = false;
        notAdultOnResume = true;
    }

    Timer runNotAdultPlayTimer;
    Timer runNotAdultTipsTimer;

    /**
     * Shows the exit dialog unless trueNowTime lies in today's 20:00 to 21:00 local window; inside
     * it, replaces any earlier timers with a warning toast and an exit dialog at 21:00.
     */
    void runNotAdultPlay(final Activity that, Long trueNowTime) {
        Log.d(TAG, "runNotAdultPlay: ");

        // Truncates to local midnight (86400000 ms per day), daylight saving included.
        long offset = TimeZone.getDefault().getOffset(trueNowTime);
        // Example in a UTC+8 zone: offset is 28800000, so shifting to local time, flooring to
        // whole days and shifting back yields the UTC instant of local midnight.
        long dayStart = ((trueNowTime + offset) / 86400000) * 86400000 - offset;

        // 只允许在当天 20:00 起的一小时内游戏
        long start20 = dayStart + 72000000;
        long end21 = start20 + 3600000;
        long curClip = trueNowTime - start20;
        long shutdown = end21 - trueNowTime;

        Log.d(TAG, "curClipTime: " + curClip + " shutdown:" + shutdown);
        // curClip equal to 3600000 (exactly 21:00) still counts as inside, which gives shutdown 0,
        // no toast and an immediate exit timer.
        if (curClip < 0 || curClip > 3600000) {
            RealNameActivity.exitDialog(that, false);
        } else {

            // Cancelling the previous Timers keeps a repeated check from stacking duplicate toasts
            // and exit dialogs.
            if (runNotAdultPlayTimer != null) {
                runNotAdultPlayTimer.cancel();
                runNotAdultPlayTimer.purge();
                runNotAdultPlayTimer = null;
            }

            if (runNotAdultTipsTimer != null) {
                runNotAdultTipsTimer.cancel();
                runNotAdultTipsTimer.purge();
                runNotAdultTipsTimer = null;
            }

            // Example: at 20:10 shutdown is 50 minutes, so the toast fires at 20:55 with the
            // default 5. At 20:57:30 shutdown is 150000 ms and tipsDelay is negative, so the toast
            // shows at once with 150000/1000/60 = 2 (integer division) plus 1, i.e. 3 minutes.
            long tipsDelay = shutdown - 5 * 60 * 1000;
            int tipsShowTime = 5;
            if (shutdown > 0 && tipsDelay < 0) {
                tipsShowTime = (int) Math.floor(shutdown / 1000 / 60) + 1;
                tipsDelay = 0;
            }
            if (tipsDelay >= 0) {
                int finalTipsShowTime = tipsShowTime;
                runNotAdultTipsTimer = new Timer();
                runNotAdultTipsTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        // TimerTask runs on the Timer's own thread, so the toast is posted to the
                        // UI thread of AppActivity.appActivity().
                        AppActivity.appActivity().runOnUiThread(() -> Toast.makeText(that, "根据国家相关规定，游戏将在 " + finalTipsShowTime + " 分钟之后退出", Toast.LENGTH_LONG).show());
                    }
                }, tipsDelay);
            }


            runNotAdultPlayTimer = new Timer();
            runNotAdultPlayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.d(TAG, "run: exit");
                    // The exit dialog uses the current AppActivity, not the activity captured when
                    // the timer was scheduled.
                    AppActivity.appActivity().runOnUiThread(() -> RealNameActivity.exitDialog(AppActivity.appActivity(), false));
                }
            }, shutdown);
        }
    }


    boolean isWeekEnd(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so after subtracting 1, Sunday is 0
        // and Saturday is 6.
        int weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekDay < 0) {
            weekDay = 0;
        }
        return weekDay == 0 || weekDay == 6;
    }
}
