/*
 * Formats a duration in milliseconds, either as hour-minute-second text or as a single coarse unit
 * with its amount.
 */
package com.zalrenor.utils;

public class DataUtils {
    /**
     * For example, 3,725,000 ms gives 3725 s and so "1小时2分5秒". Hours do not wrap at 24.
     */
    public static String getTime(long time) {
        long second = time / 1000;
        int sec = (int) (second % 60);// 秒
        int min = (int) ((second / 60) % 60);// 分
        int hour = (int) (second / 3600);// 小时
        return hour + "小时" + min + "分" + sec + "秒";
    }

    /**
     * Element 0 is the unit code (1 days, 2 hours, 3 minutes, 4 seconds) and element 1 is the
     * amount. For example, 90,000,000 ms is 25 h and gives [1,1], while 150,000 ms gives [3,2].
     */
    public static int[] getLongTime(long time) {
        int time_long[]= new int[2];
        long second = time / 1000;
        int hour = (int) (second / 3600);// 小时
        if(hour>=24){
            //传递天
            time_long[0]=1;
            hour=hour/24;
            time_long[1]=hour;
        }else if(hour<24&&hour>0){
            time_long[0]=2;
            time_long[1]=hour;
        }else{
            int min = (int) ((second / 60) % 60);// 分
            if(min<=60&&min>0){
                time_long[0]=3;
                time_long[1]=min;
            }else{
                int sec = (int) (second % 60);// 秒
                time_long[0]=4;
                time_long[1]=sec;
            }
        }
        return time_long;
    }
}
