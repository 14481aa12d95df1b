/*
 * Declares the read interface shared by the event message and its builder.
 */
package com.dm.sdk.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface EventMessageOrBuilder extends MessageLiteOrBuilder {

}
