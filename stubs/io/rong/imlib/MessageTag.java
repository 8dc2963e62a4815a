// Stand-in for the IM SDK's message type tag, kept at run time as the SDK reads it to register a
// message type: its name and whether messages of it are stored and counted as unread.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
  int NONE = 0;
  int ISPERSISTED = 1;
  int ISCOUNTED = 2;

  String value();

  int flag();
}
