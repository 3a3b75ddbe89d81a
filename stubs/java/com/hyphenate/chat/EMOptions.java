// Stand-in for the Hyphenate IM SDK's EMOptions. The stand-in IM has no settings.
package com.hyphenate.chat;

public class EMOptions {
}
