// Stand-in for ShareSDK's Platform (a share target): only a type in the listener's callbacks; the system chooser picks the target here.
package cn.sharesdk.framework;

public class Platform {
}
