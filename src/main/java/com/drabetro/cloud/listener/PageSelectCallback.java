/*
 * Reports which page became selected, together with the total page count.
 */
package com.drabetro.cloud.listener;

public interface PageSelectCallback {
    void onPageSelected(int position, int count);
}
