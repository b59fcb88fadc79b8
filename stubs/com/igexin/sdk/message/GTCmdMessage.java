// Stand-in for com.igexin.sdk.message.GTCmdMessage of the Getui push service: the receipt of a
// command; the app reads nothing from it.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
