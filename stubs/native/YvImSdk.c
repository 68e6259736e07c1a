/*
 * Stand-in for Yunva IM's native library (libYvImSdk.so): AppActivity only loads it.
 */
int yv_im_sdk_loaded = 1;
