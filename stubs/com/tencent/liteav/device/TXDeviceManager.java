/*
 * Stand-in for the live-video SDK's device manager (camera and microphone are native code, not
 * rebuilt here): the project only holds it, so it has no members.
 */
package com.tencent.liteav.device;

public class TXDeviceManager {
}
