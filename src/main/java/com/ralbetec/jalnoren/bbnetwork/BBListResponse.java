package com.ralbetec.jalnoren.bbnetwork;

import java.util.List;

/**
 * A response whose data is a list.
 */
public class BBListResponse<T> extends BBResponse<List<T>> {
}
