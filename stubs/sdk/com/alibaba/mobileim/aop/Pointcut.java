// Stand-in for the Alibaba IM SDK (com.alibaba.mobileim.aop): the hook handle given to custom
// configurations; the app passes null.
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
