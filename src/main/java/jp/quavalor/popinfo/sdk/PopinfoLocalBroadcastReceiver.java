/*
 * PLocalBroadcastReceiver subclass that adds nothing and inherits all of its behaviour.
 */
package jp.quavalor.popinfo.sdk;

import jp.quavalor.popinfo.sdk.broadcast.PLocalBroadcastReceiver;

public class PopinfoLocalBroadcastReceiver extends PLocalBroadcastReceiver {}
