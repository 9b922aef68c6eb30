// Stand-in for Fast-Android-Networking 1.0.x `com.androidnetworking.common.Priority` (not served by the registry):
// the priority a request is given.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM,
    HIGH
}
