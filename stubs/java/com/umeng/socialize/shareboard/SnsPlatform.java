// Stand-in for the Umeng Share SDK 6.x share-board entry (com.umeng.socialize.shareboard.SnsPlatform);
// the app only receives it as a parameter.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
