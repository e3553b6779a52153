/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads, com.unity3d.services.banners), an ad service
 * that cannot be had here: only the members the Unity adapter calls. Ads load on the main thread
 * once the SDK is initialized with a game id; a full-screen ad shows and is watched to its end at
 * once, since nothing is drawn; a banner is shown once it is on screen.
 */
package com.unity3d.ads;

/**
 * This holds no options here, unlike the SDK's class.
 */
public class UnityAdsShowOptions {
}
