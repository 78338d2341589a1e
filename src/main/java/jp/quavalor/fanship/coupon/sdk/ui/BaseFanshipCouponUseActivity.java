/*
 * Empty AppCompatActivity subclass that adds no behaviour of its own.
 */
package jp.quavalor.fanship.coupon.sdk.ui;

import androidx.appcompat.app.AppCompatActivity;

public class BaseFanshipCouponUseActivity extends AppCompatActivity {
}
