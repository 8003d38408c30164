// Stand-in for the datatransport CCT LogRequestOrBuilder (not served under this name beside the first
// commit's LogRequest; the real backend jar would bring a second LogRequest).
package com.google.android.datatransport.cct.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface LogRequestOrBuilder extends MessageLiteOrBuilder {
}
