/*
 * One pending file action: a path, and check, whose int result the worker reads as 0 for success
 * and 2 for a retry after start.
 */
package com.prisario.file.task;

public interface FileOperation {

    String getPath();

    int check(boolean checkSdcard);
}
