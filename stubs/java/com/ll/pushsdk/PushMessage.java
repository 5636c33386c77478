// Stand-in for the in-house push SDK (com.ll.pushsdk), which can't be had here.
// A message passed through the push channel; the stand-in has no channel, so none is ever delivered.
package com.ll.pushsdk;

public class PushMessage {
}
