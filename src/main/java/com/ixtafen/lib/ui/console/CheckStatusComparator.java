/*
 * Orders CheckStatus entries by state. State 2 sorts before every other state, and among the rest
 * state 0 sorts before state 1. Any other pairing, including two equal states, compares as equal.
 */
package com.ixtafen.lib.ui.console;

import com.ixtafen.lib.console.info.CheckStatus;

import java.util.Comparator;

public final class CheckStatusComparator implements Comparator<CheckStatus> {

  @Override
  public final int compare(CheckStatus left, CheckStatus right) {
    if (left.getState() == 2 && right.getState() != 2) {
      return -1;
    } else if (right.getState() == 2 && left.getState() != 2) {
      return 1;
    } else if (right.getState() != 2 || left.getState() != 2) {
      if (left.getState() == 0 && right.getState() == 1) {
        return -1;
      } else if (left.getState() == 0 && right.getState() == 0) {
        return 0;
      } else if (right.getState() == 0 && left.getState() == 1) {
        return 1;
      } else {
        return 0;
      }
    } else {
      return 0;
    }
  }
}
