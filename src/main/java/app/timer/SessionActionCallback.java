/*
 * Drives the contextual action bar for two lists: the segments of one session being edited, and
 * the list of saved sessions. Each callback switches on listKind, casts owner to the matching
 * adapter, and reads or writes that adapter's selection state directly. On creation the adapter
 * enters selection mode and the menu is inflated, and prepare shows or hides items for the current
 * selection. A click edits the Session tree or the global session list, rebuilds the flattened row
 * list, sends matching change notifications and runs the adapter's change or action listener.
 * Destroy leaves selection mode and clears the selection, and segment moves pick a SessionsHelper
 * operation from the kinds and depths of the selected segment and its neighbour row.
 */
package app.timer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevo.complextimer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.core.app.ShareCompat;
import android.view.Menu;
import filter.SessionsFilter;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Action-mode callback shared by two lists. List kind 0 works on a SegmentsAdapter, and any other value
 * works on a SessionsAdapter. owner must match the list kind, or the casts throw ClassCastException.
 */
public final class SessionActionCallback implements ActionMode.Callback {
    /**
     * Each callback casts this by listKind and writes its fields directly, such as selectionMode,
     * actionMode and the selection lists.
     */
    public final RecyclerView.Adapter owner;
    public final int listKind;

    public SessionActionCallback(RecyclerView.Adapter owner, int listKind) {
        this.owner = owner;
        this.listKind = listKind;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Each case returns true so the action mode starts; returning false from
        // onCreateActionMode would cancel it.
        switch (this.listKind) {
            case 0: {
                    SegmentsAdapter t = (SegmentsAdapter) owner;
                    t.selectionMode = true;
                    // The segments list stores the mode handle at creation, while the sessions
                    // list stores it in handleOnPrepare.
                    t.actionMode = mode;
                    MenuInflater inflater = mode.getMenuInflater();
                    // With no inflater the mode starts with the menu as it was passed in.
                    if (inflater != null) {
                        inflater.inflate(R.menu.actsessionedition_cab, menu);
                    }
                    // expandedItems starts empty for each action mode.
                    t.expandedItems.clear();

                    // Every group row and every selected countdown row is redrawn so it reflects
                    // selectionMode. handleOnDestroyActionMode repeats this after clearing the
                    // flag.
                    for (final Segment segment : (ArrayList<Segment>) t.segments) {
                        if (segment instanceof SegmentGroup) {
                            t.notifyItemChanged(t.segments.indexOf(segment));
                        }
                    }
                    // Only countdown rows from the selection are redrawn here; group rows,
                    // selected or not, are already covered by the loop above.
                    for (final Segment segment : (ArrayList<Segment>) t.selectedSegments) {
                        if (segment instanceof Countdown) {
                            t.notifyItemChanged(t.segments.indexOf(segment));
                        }
                    }

                    return true;
                }
            default: {
                    SessionsAdapter t = (SessionsAdapter) owner;
                    t.selectionMode = true;
                    MenuInflater inflater = mode.getMenuInflater();
                    if (inflater != null) {
                        inflater.inflate(R.menu.actsessions_cab, menu);
                    }
                    return true;
                }
        }
    }

    private boolean handleOnPrepare(ActionMode mode, Menu menu) {
        // The framework calls this after creation and again whenever the mode is invalidated;
        // every branch returns true so the changed visibility is applied.
        switch (this.listKind) {
            case 0: {
                    SegmentsAdapter t = (SegmentsAdapter) owner;

                    // A selection of one is treated as single, and so is any selection while
                    // switchingSelection is set, which the copy action holds true around its two
                    // toggles so the single-segment items stay visible.
                    if (t.selectedSegments.size() == 1 || t.switchingSelection) {
                        if (menu != null) {
                            final MenuItem menuItem1 = menu.findItem(R.id.session_edition_cab_copy_segment);
                            if (menuItem1 != null) {
                                menuItem1.setVisible(true);
                            }
                        }

                        if (menu != null) {
                            final MenuItem menuItem2 = menu.findItem(R.id.session_edition_cab_up);
                            if (menuItem2 != null) {
                                // Up and down need at least two rows and a selected segment that
                                // isImmovable rejects; a one-row session or an immovable segment
                                // shows neither arrow.
                                menuItem2.setVisible(t.segments.size() > 1 && !t.session.isImmovable(t.getSelectedSegment()));
                            }
                        }

                        if (menu != null) {
                            final MenuItem menuItem3 = menu.findItem(R.id.session_edition_cab_down);
                            if (menuItem3 != null) {
                                menuItem3.setVisible(t.segments.size() > 1 && !t.session.isImmovable(t.getSelectedSegment()));
                            }
                        }

                        // Adding children is offered only on a group; for a countdown both add
                        // items are hidden in the else branch.
                        if (t.getSelectedSegment() instanceof SegmentGroup) {
                            final SegmentGroup segment = (SegmentGroup) t.getSelectedSegment();

                            if (menu != null) {
                                final MenuItem menuItem2 = menu.findItem(R.id.session_edition_cab_add_countdown);
                                if (menuItem2 != null) {
                                    menuItem2.setVisible(true);
                                }
                            }

                            if (menu != null) {
                                final MenuItem menuItem3 = menu.findItem(R.id.session_edition_cab_add_set_group);
                                if (menuItem3 != null) {
                                    // A new subgroup is offered only on a group at depth 0, so
                                    // through this item groups nest one level; a group at depth 1
                                    // still offers add countdown.
                                    menuItem3.setVisible(t.session.getDepth(segment) == 0);
                                }
                            }
                        } else {
                            if (menu != null) {
                                final MenuItem menuItem2 = menu.findItem(R.id.session_edition_cab_add_set_group);
                                if (menuItem2 != null) {
                                    menuItem2.setVisible(false);
                                }
                            }

                            if (menu != null) {
                                final MenuItem menuItem3 = menu.findItem(R.id.session_edition_cab_add_countdown);
                                if (menuItem3 != null) {
                                    menuItem3.setVisible(false);
                                }
                            }
                        }
                    } else {
                        // With zero or several selected rows every single-segment action is
                        // hidden; delete is not touched here and keeps the visibility the menu
                        // resource gives it.
                        if (menu != null) {
                            final MenuItem menuItem = menu.findItem(R.id.session_edition_cab_copy_segment);
                            if (menuItem != null) {
                                menuItem.setVisible(false);
                            }
                        }

                        if (menu != null) {
                            final MenuItem menuItem2 = menu.findItem(R.id.session_edition_cab_up);
                            if (menuItem2 != null) {
                                menuItem2.setVisible(false);
                            }
                        }

                        if (menu != null) {
                            final MenuItem menuItem3 = menu.findItem(R.id.session_edition_cab_down);
                            if (menuItem3 != null) {
                                menuItem3.setVisible(false);
                            }
                        }

                        if (menu != null) {
                            final MenuItem menuItem4 = menu.findItem(R.id.session_edition_cab_add_set_group);
                            if (menuItem4 != null) {
                                menuItem4.setVisible(false);
                            }
                        }

                        if (menu != null) {
                            final MenuItem menuItem5 = menu.findItem(R.id.session_edition_cab_add_countdown);
                            if (menuItem5 != null) {
                                menuItem5.setVisible(false);
                            }
                        }
                    }

                    return true;
                }
            default: {
                    SessionsAdapter t = (SessionsAdapter) owner;
                    t.actionMode = mode;

                    if (menu != null) {
                        final MenuItem menuItem = menu.findItem(R.id.sessionsCabEdit);
                        if (menuItem != null) {
                            // Edit works on one session, so it shows only for a selection of
                            // exactly one; copy, delete and share are not touched here.
                            menuItem.setVisible(t.selectedSessions.size() == 1);
                        }
                    }

                    return true;
                }
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // The result tells the framework whether the menu changed, which is true for both list
        // kinds.
        return handleOnPrepare(actionMode, menu);
    }

    /**
     * Returns true when the item was handled; unknown ids finish the mode and return false.
     * Declares Exception because the group move down can throw one.
     */
    private boolean handleOnActionItemClicked(ActionMode actionMode, MenuItem menuItem) throws Exception {
        switch (this.listKind) {
            case 0: {
                    SegmentsAdapter t = (SegmentsAdapter) owner;

                    if (menuItem.getItemId() == R.id.session_edition_cab_copy_segment) {
                        // The copy item is shown only for a single selection or during a selection
                        // switch, so getSelectedSegment names the one segment to copy.
                        final Segment segService = (Segment) t.getSelectedSegment();
                        int duplicatedSegmentIndex = -1;
                        final Session session = t.session;
                        // The copy goes into the original's parent; a segment whose findParent is
                        // null is not copied and ends at the message below.
                        final SegmentGroup segParent = session.findParent(segService);

                        if (segParent != null) {
                            try {
                                final Segment duplicated = segService.copy();
                                int insertIndex = segParent.segments.indexOf(segService);
                                // The copy goes right after the original, so an original at
                                // position 2 in its parent puts the copy at 3. insertSegment
                                // returns -1 when nothing went in; only a real insert is counted
                                // by onSegmentInserted, and the rebuild runs in both cases, so a
                                // failed insert leaves the copy out of allSegments and the index
                                // at -1.
                                int actualIndex = segParent.insertSegment(insertIndex + 1, duplicated);

                                if (actualIndex != -1) {
                                    session.onSegmentInserted();
                                }

                                session.rebuildSegments();

                                duplicatedSegmentIndex = session.allSegments.indexOf(duplicated);
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }

                        // A copy that could not be made or placed (a full group) changes nothing.
                        if (duplicatedSegmentIndex == -1) {
                            // The message picks its text by kind, sets for a group and countdowns
                            // for a countdown, and the mode stays open.
                            t.showMessage(t.context.getResources().getText(segService instanceof SegmentGroup ? R.string.cant_add_more_sets : R.string.cant_add_more_countdowns));
                            return true;
                        }
                        // A copied group fills one row for itself plus one for each row under it,
                        // counted from the original's countTotal(). Example: countTotal() 4 at
                        // index 6 inserts row 6 here, then rows 7 to 9 below.
                        t.notifyItemRangeInserted(duplicatedSegmentIndex, 1);

                        if (segService instanceof SegmentGroup) {
                            t.notifyItemRangeInserted(duplicatedSegmentIndex + 1, ((SegmentGroup) segService).countTotal() - 1);
                        }

                        // Select the copy and deselect the original without hiding the menu items
                        t.switchingSelection = true;
                        // The copy's row is taken from t.segments at an index found in
                        // allSegments, so both lists must hold the same rows in the same order
                        // here.
                        t.toggleSelection((Segment) t.segments.get(duplicatedSegmentIndex));
                        t.toggleSelection(segService);
                        t.switchingSelection = false;

                        // The change listener is optional, and runs only after the tree and the
                        // rows are updated.
                        final Function0 a = t.changeListener;

                        if (a != null) {
                            a.invoke();
                        }
                    } else if (menuItem.getItemId() == R.id.session_edition_cab_up) {
                        final Segment segService = (Segment) t.getSelectedSegment();
                        // prevPosition is the row before the move, read from the adapter's list;
                        // afterIndex below is read after the move, and the pair drives the move
                        // notifications.
                        final int prevPosition = t.segments.indexOf(segService);
                        final Session session = t.session;
                        // Kotlin null check; it throws if session is null.
                        Intrinsics.checkNotNullParameter(session, "<this>");
                        session.rebuildSegments();
                        // allSegments is the flattened list in which findBaseIndex and afterIndex
                        // are looked up as row positions.
                        final ArrayList allSegments = session.allSegments;

                        final int findBaseIndex = allSegments.indexOf(segService);

                        // A move happens only when a row exists above and isImmovable is false,
                        // the same test handleOnPrepare uses to show the arrow; otherwise the tree
                        // stays as it is but the notifications below still run.
                        if (findBaseIndex > 0 && !session.isImmovable(segService)) {
                            session.rebuildSegments();
                            // hitSegment is the row right above, which may sit at another depth
                            // than the moving segment.
                            final Segment hitSegment = (Segment) allSegments.get(findBaseIndex - 1);
                            final int segServiceDepth = session.getDepth(segService);
                            final int hitSegmentDepth = session.getDepth(hitSegment);

                            // The move depends on the kinds and depths of the segment and the one above it
                            if (segService instanceof Countdown && hitSegment instanceof Countdown) {
                                if (segServiceDepth == hitSegmentDepth) {
                                    SessionsHelper.moveUp(session, segService);
                                } else if (segServiceDepth == hitSegmentDepth - 1) {
                                    SessionsHelper.moveUpIntoGroup(session, segService);
                                } else if (segServiceDepth == hitSegmentDepth - 2) {
                                    SessionsHelper.moveUpIntoNestedGroup(session, segService);
                                }
                            } else if (segService instanceof SegmentGroup && hitSegment instanceof Countdown) {
                                final SegmentGroup serviceGroup = (SegmentGroup) segService;

                                // For a group with no nested segments, one level above the
                                // countdown row and at depth 0 it enters the group above; two
                                // levels above it enters the nested group. Every other case,
                                // including any group with nested segments, uses a plain moveUp.
                                if (!serviceGroup.hasNestedSegments() && segServiceDepth == hitSegmentDepth - 1 && segServiceDepth <= 0) {
                                    SessionsHelper.moveUpIntoGroup(session, segService);
                                } else if (!serviceGroup.hasNestedSegments() && segServiceDepth == hitSegmentDepth - 2) {
                                    SessionsHelper.moveUpIntoNestedGroup(session, segService);
                                } else {
                                    SessionsHelper.moveUp(session, segService);
                                }
                            } else if (segService instanceof Countdown && hitSegment instanceof SegmentGroup) {
                                // When the countdown is one level deeper than the group row above,
                                // moveUpOutOfGroup is used; any other depth uses
                                // moveUpIntoEmptyGroup.
                                if (segServiceDepth == hitSegmentDepth + 1) {
                                    SessionsHelper.moveUpOutOfGroup(session, segService);
                                } else {
                                    SessionsHelper.moveUpIntoEmptyGroup(session, segService);
                                }
                            } else if (segService instanceof SegmentGroup && hitSegment instanceof SegmentGroup) {
                                // Only depth pairs made of 0 and 1 are handled for two groups; any
                                // other pair leaves the tree unchanged.
                                if (segServiceDepth == 0 && hitSegmentDepth == 0) {
                                    if (((SegmentGroup) segService).hasNestedSegments()) {
                                        SessionsHelper.moveUp(session, segService);
                                    } else {
                                        SessionsHelper.moveUpIntoEmptyGroup(session, segService);
                                    }
                                } else if (segServiceDepth == 1 && hitSegmentDepth == 0) {
                                    SessionsHelper.moveUpOutOfGroup(session, segService);
                                } else if (segServiceDepth == 0 && hitSegmentDepth == 1) {
                                    if (((SegmentGroup) segService).hasNestedSegments()) {
                                        SessionsHelper.moveUp(session, segService);
                                    } else {
                                        SessionsHelper.moveUpIntoGroup(session, segService);
                                    }
                                } else if (segServiceDepth == 1 && hitSegmentDepth == 1) {
                                    SessionsHelper.moveUp(session, segService);
                                }
                            }
                        }

                        // The tree is flattened again after any move so the new row index can be
                        // looked up; when no branch moved the segment, afterIndex is its old
                        // place.
                        session.rebuildSegments();
                        final int afterIndex = allSegments.indexOf(segService);

                        if (segService instanceof Countdown) {
                            t.notifyItemMoved(prevPosition, afterIndex);
                            t.notifyItemChanged(afterIndex);
                        } else if (segService instanceof SegmentGroup) {
                            // A group moves as a block of countTotal() rows, each shifted by the
                            // same offset. Example: a 3-row group going from 5 to 2 gives moves 5
                            // to 2, 6 to 3, then 7 to 4.
                            final int copiedItemsCount = ((SegmentGroup) segService).countTotal();

                            for (int i = 0; i < copiedItemsCount; ++i) {
                                t.notifyItemMoved(prevPosition + i, afterIndex + i);
                                t.notifyItemChanged(afterIndex + i);
                            }
                        }

                        // recyclerView is a late-initialized field; if it is unset, Intrinsics
                        // throws, and the throw null after it is never reached but lets the
                        // compiler see the branch end.
                        RecyclerView recyclerView = t.recyclerView;

                        if (recyclerView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                            throw null;
                        }

                        // Brings the moved segment's row, at its new index, into the visible list.
                        recyclerView.scrollToPosition(afterIndex);
                        final Function0 a = t.changeListener;
                        if (a != null) {
                            a.invoke();
                        }
                    } else if (menuItem.getItemId() == R.id.session_edition_cab_down) {
                        final Segment segService = (Segment) t.getSelectedSegment();
                        // prevPosition comes from the adapter's list before the move, as in the up
                        // move.
                        final int prevPosition = t.segments.indexOf(segService);
                        final Session session = t.session;
                        Intrinsics.checkNotNullParameter(session, "<this>");
                        session.rebuildSegments();
                        final ArrayList allSegments = session.allSegments;

                        final int findBaseIndex = allSegments.indexOf(segService);

                        boolean isLastInLastGroup;
                        // True only when the segment is a direct child of root and its last child;
                        // then no tree change is made, though the notifications below still run.
                        if (session.root.segments.contains(segService) &&
                                session.root.segments.indexOf(segService) == CollectionsKt.getLastIndex(session.root.segments)) {
                            isLastInLastGroup = true;
                        } else {
                            isLastInLastGroup = false;
                        }

                        // A segment that isLastAtDepth reports as last at its depth leaves its
                        // group downward before any neighbour row is read.
                        if (!isLastInLastGroup && SessionsHelper.isLastAtDepth(session, segService, findBaseIndex)) {
                            SessionsHelper.moveDownOutOfGroup(session, segService);
                        } else if (!isLastInLastGroup) {
                            session.rebuildSegments();
                            // hitSegment is the row right below and is used for countdowns only;
                            // groups look past their own rows with hitSegmentSafe further down.
                            final Segment hitSegment = (Segment) allSegments.get(findBaseIndex + 1);
                            final int segServiceDepth = session.getDepth(segService);
                            final int hitSegmentDepth = session.getDepth(hitSegment);

                            // The move depends on the kinds and depths of the segment and the one below it
                            if (segService instanceof Countdown && hitSegment instanceof Countdown) {
                                if (segServiceDepth == hitSegmentDepth) {
                                    SessionsHelper.moveDown(session, segService);
                                } else if (segServiceDepth == hitSegmentDepth + 1) {
                                    SessionsHelper.moveDownToLevelBelow(session, segService);
                                } else if (segServiceDepth == hitSegmentDepth + 2) {
                                    SessionsHelper.moveDownOutOfGroup(session, segService);
                                }
                            } else if (segService instanceof Countdown && hitSegment instanceof SegmentGroup) {
                                if (segServiceDepth == hitSegmentDepth) {
                                    // A countdown over a group at its own depth is removed from
                                    // its parent and put in front of that group's children, so it
                                    // becomes the group's first child. The neighbour is looked up
                                    // again after a rebuild, and nothing changes if removeSegment
                                    // fails.
                                    session.rebuildSegments();

                                    final int findBaseIndex2 = allSegments.indexOf(segService);
                                    session.rebuildSegments();
                                    final Segment hitSegment2 = (Segment) allSegments.get(findBaseIndex2 + 1);
                                    if (hitSegment2 instanceof SegmentGroup) {
                                        final SegmentGroup parentFirst = session.findParent(segService);

                                        if (parentFirst != null && parentFirst.removeSegment(segService)) {
                                            ((SegmentGroup) hitSegment2).insertSegment(0, segService);
                                        }
                                    }
                                } else if (segServiceDepth == hitSegmentDepth + 1) {
                                    SessionsHelper.moveDownToLevelBelow(session, segService);
                                } else if (segServiceDepth == hitSegmentDepth + 2) {
                                    SessionsHelper.moveDownOutOfGroup(session, segService);
                                }
                            } else if (segService instanceof SegmentGroup) {
                                if (SessionsHelper.isLastAtDepth(session, segService, findBaseIndex)) {
                                    // The move stops with an exception here, which
                                    // onActionItemClicked passes on unchanged to its caller.
                                    throw new Exception("Session.moveDown. Missing a bottom segment of equal or lower depth");
                                }

                                if (!(segService instanceof SegmentGroup)) {
                                    throw new Exception("Session.moveDown. getBottomSegment() current segment is not SetGroup");
                                }

                                session.rebuildSegments();
                                final SegmentGroup segServiceGroup = (SegmentGroup) segService;
                                // The neighbour is the first row after the whole group, since
                                // countTotal() counts the group's own row and all rows under it.
                                // Example: a group at 3 with countTotal() 4 covers rows 3 to 6, so the
                                // neighbour is row 7.
                                final Segment hitSegmentSafe = (Segment) allSegments.get(findBaseIndex + segServiceGroup.countTotal());
                                final int hitSegmentSafeDepth = session.getDepth(hitSegmentSafe);

                                // A group over a countdown at equal depth trades places with
                                // moveDown; a depth-1 group over a depth-0 countdown goes before
                                // that countdown with moveDownBefore. Other depths leave the tree
                                // unchanged.
                                if (hitSegmentSafe instanceof Countdown) {
                                    if (segServiceDepth == hitSegmentSafeDepth) {
                                        SessionsHelper.moveDown(session, segService);
                                    } else if (segServiceDepth == 1 && hitSegmentSafeDepth == 0) {
                                        SessionsHelper.moveDownBefore(session, segService, hitSegmentSafe);
                                    }
                                } else if (hitSegmentSafe instanceof SegmentGroup) {
                                    // Two top-level groups trade places when the moving group
                                    // hasNestedSegments(); otherwise it is removed from its parent
                                    // and becomes the first child of the group below. Depth 1 over
                                    // depth 0 uses moveDownBefore and depth 1 over depth 1 uses
                                    // moveDown.
                                    if (segServiceDepth == 0 && hitSegmentSafeDepth == 0) {
                                        if (segServiceGroup.hasNestedSegments()) {
                                            SessionsHelper.moveDown(session, segService);
                                        } else if (hitSegmentSafe instanceof SegmentGroup) {
                                            final SegmentGroup parentFirst = session.findParent(segService);

                                            if (parentFirst != null && parentFirst.removeSegment(segService)) {
                                                ((SegmentGroup) hitSegmentSafe).insertSegment(0, segService);
                                            }
                                        }
                                    } else if (segServiceDepth == 1 && hitSegmentSafeDepth == 0) {
                                        SessionsHelper.moveDownBefore(session, segService, hitSegmentSafe);
                                    } else if (segServiceDepth == 1 && hitSegmentSafeDepth == 1) {
                                        SessionsHelper.moveDown(session, segService);
                                    }
                                }
                            }
                        }

                        // The rebuild gives the segment's new row index after whatever move was
                        // made.
                        session.rebuildSegments();
                        final int afterIndex = allSegments.indexOf(segService);
                        if (segService instanceof Countdown) {
                            t.notifyItemMoved(prevPosition, afterIndex);
                            t.notifyItemChanged(afterIndex);

                            RecyclerView recyclerView = t.recyclerView;

                            if (recyclerView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                                throw null;
                            }

                            recyclerView.scrollToPosition(afterIndex);
                        } else if (segService instanceof SegmentGroup) {
                            final SegmentGroup segServiceGroup = (SegmentGroup) segService;
                            // lastItemIndex is the offset of the group's last row. The moves run
                            // from that row back to the group row. Example: a 3-row group going
                            // from 2 to 4 gives moves 4 to 6, 3 to 5, then 2 to 4.
                            final int lastItemIndex = segServiceGroup.countTotal() - 1;

                            for (int i = 0; i <= lastItemIndex; ++i) {
                                t.notifyItemMoved(prevPosition + lastItemIndex - i, afterIndex + lastItemIndex - i);
                                t.notifyItemChanged(afterIndex + lastItemIndex - i);
                            }

                            // Then redraws rows from 0 up to the row before the group's last row.
                            // Example: afterIndex 4 and lastItemIndex 2 give a count of 6, so rows
                            // 0 to 5 are redrawn.
                            t.notifyItemRangeChanged(0, afterIndex + lastItemIndex, null);

                            RecyclerView recyclerView = t.recyclerView;

                            if (recyclerView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                                throw null;
                            }

                            // For a group the list scrolls to its last row rather than to its
                            // header.
                            recyclerView.scrollToPosition(afterIndex + lastItemIndex);
                        }

                        final Function0 a = t.changeListener;
                        if (a != null) {
                            a.invoke();
                        }
                    } else if (menuItem.getItemId() == R.id.session_edition_cab_delete) {
                        // Each selected segment is removed on its own; its row position and the
                        // row count are read before its removal while the tree shrinks.
                        final ArrayList selectedSegments = t.selectedSegments;

                        for (final Segment segment : (ArrayList<Segment>) selectedSegments) {
                            final int position = t.segments.indexOf(segment);
                            final int size = t.segments.size();

                            if (segment instanceof Countdown) {
                                final Session l = t.session;
                                Intrinsics.checkNotNullParameter(segment, "segment");
                                boolean isRemoved;
                                SegmentGroup segmentParent = l.findParent(segment);

                                // A segment with no parent is not removed and sends no
                                // notification.
                                if (segmentParent != null) {
                                    isRemoved = segmentParent.removeSegment(segment);
                                    l.rebuildSegments();
                                } else {
                                    isRemoved = false;
                                }

                                if (isRemoved) {
                                    final SegmentsAdapter updater = t;
                                    updater.notifyItemRangeRemoved(position, 1);
                                    // After the one row goes, rows from position on are redrawn,
                                    // counted by size, the row count read before the removal.
                                    updater.notifyItemRangeChanged(position, size, null);
                                }
                            } else if (segment instanceof SegmentGroup) {
                                // The group goes with its rows in one removal, even when empty.
                                final int groupSegmentCount = 1;

                                for (int j = 0; j < groupSegmentCount; j++) {
                                    final Session l = t.session;
                                    Intrinsics.checkNotNullParameter(segment, "segment");
                                    boolean isRemoved;
                                    SegmentGroup segmentParent = l.findParent(segment);

                                    if (segmentParent != null) {
                                        isRemoved = segmentParent.removeSegment(segment);
                                        l.rebuildSegments();
                                    } else {
                                        isRemoved = false;
                                    }

                                    if (isRemoved) {
                                        final SegmentsAdapter updater = t;
                                        // A removed group takes countTotal() rows: a group holding
                                        // two countdowns removes 3 rows.
                                        updater.notifyItemRangeRemoved(position, ((SegmentGroup) segment).countTotal());
                                        updater.notifyItemRangeChanged(position, size, null);
                                    }
                                }
                            }
                        }

                        final Function0 a = t.changeListener;
                        if (a != null) {
                            a.invoke();
                        }

                        if (actionMode != null) {
                            // finish runs onDestroyActionMode, which clears selectedSegments; the
                            // mode ends after any delete, even when nothing was removed.
                            actionMode.finish();
                        }
                    } else if (menuItem.getItemId() == R.id.session_edition_cab_add_set_group) {
                        // Acts only on a selected group; otherwise the tree is left alone, but the
                        // listener still runs and the mode still ends.
                        if (!t.selectedSegments.isEmpty()) {
                            final Segment segService = (Segment) t.getSelectedSegment();

                            if (segService instanceof SegmentGroup) {
                                final SegmentGroup parent = (SegmentGroup) t.getSelectedSegment();
                                final Session session = t.session;

                                // The new group starts with one countdown, so two rows go in: the
                                // group row and its countdown's row.
                                final SegmentGroup segServiceGroup = new SegmentGroup();
                                final Segment child = new Countdown();
                                segServiceGroup.addSegmentAtEnd(child);
                                parent.addSegmentAtEnd(segServiceGroup);
                                session.rebuildSegments();

                                final int index = session.allSegments.indexOf(segServiceGroup);

                                // index -1 means the new group is not in the rebuilt list, so no
                                // rows are inserted and the user sees the no-more-sets message
                                // instead.
                                if (index != -1) {
                                    final SegmentsAdapter updater = t;
                                    updater.notifyItemRangeInserted(index, 2);
                                } else {
                                    CharSequence text = t.context.getResources().getText(R.string.cant_add_more_sets);
                                    Intrinsics.checkNotNullExpressionValue(text, "context.resources.getTex…tring.cant_add_more_sets)");
                                    t.showMessage(text);
                                }
                            }
                        }

                        final Function0 a = t.changeListener;
                        if (a != null) {
                            a.invoke();
                        }

                        if (actionMode != null) {
                            actionMode.finish();
                        }
                    } else if (menuItem.getItemId() == R.id.session_edition_cab_add_countdown) {
                        // Acts only on a selected group, as the add-set branch does; the listener
                        // and finish run in every case.
                        if (!t.selectedSegments.isEmpty() && t.getSelectedSegment() instanceof SegmentGroup) {
                            final SegmentGroup parent = (SegmentGroup) t.getSelectedSegment();
                            final Session session = t.session;

                            final Segment newCountdown = new Countdown();
                            parent.addSegmentAtEnd(newCountdown);
                            session.rebuildSegments();

                            final int index = session.allSegments.indexOf(newCountdown);

                            // index -1 means the new countdown is not in the rebuilt list; then
                            // the no-more-countdowns message is shown instead of inserting a row.
                            if (index != -1) {
                                t.notifyItemRangeInserted(index, 1);
                            } else {
                                CharSequence text = t.context.getResources().getText(R.string.cant_add_more_countdowns);
                                Intrinsics.checkNotNullExpressionValue(text, "context.resources.getTex…cant_add_more_countdowns)");
                                t.showMessage(text);
                            }
                        }

                        final Function0 a = t.changeListener;
                        if (a != null) {
                            a.invoke();
                        }

                        if (actionMode != null) {
                            actionMode.finish();
                        }
                    } else {
                        // An unknown item still ends the mode; false tells the framework the click
                        // was not handled.
                        if (actionMode != null) {
                            actionMode.finish();
                        }

                        return false;
                    }

                    return true;
                }
            default: {
                    // Kotlin null checks; each throws if its argument is null.
                    Intrinsics.checkNotNullParameter(actionMode, "mode");
                    Intrinsics.checkNotNullParameter(menuItem, "item");

                    if (menuItem.getItemId() == R.id.sessionsCabCopy) {
                        final SessionsAdapter ix = (SessionsAdapter) owner;
                        final ArrayList selected = ix.selectedSessions;

                        // Each selected session is cloned and renamed by appending the
                        // copied_session text to its name. A session that cannot be cloned is
                        // skipped after its stack trace is printed, and the rest are still copied.
                        for (final Session sg : (ArrayList<Session>) selected) {
                            try {
                                final Session clonedSG = sg.clone();
                                String copiedName = clonedSG.name + ix.context.getString(R.string.copied_session);
                                clonedSG.name = copiedName;
                                // Copies are appended to AppState.sessions, then the adapter
                                // is filtered again with AppState.searchQuery.
                                AppState.sessions.add(clonedSG);
                            } catch (CloneNotSupportedException exc) {
                                exc.printStackTrace();
                            }
                        }

                        (new SessionsFilter(ix)).filter(AppState.searchQuery);
                        // The listener gets the selection list itself, not the copies; it runs
                        // before finish, while the selection is still filled.
                        Function2 listener = ix.onItemActionListener;
                        if (listener != null) {
                            listener.invoke(ItemAction.COPY, selected);
                        }

                        actionMode.finish();
                    } else {
                        if (menuItem.getItemId() == R.id.sessionsCabDelete) {
                            final SessionsAdapter adapter = (SessionsAdapter) owner;
                            // The selection is copied because finish, called right after show,
                            // runs onDestroyActionMode and clears selectedSessions before the user
                            // answers. The delete button hands the copy to DeleteItemsListener;
                            // cancel only closes the dialog.
                            final ArrayList toDelete = new ArrayList(adapter.selectedSessions);
                            final Context context = adapter.context;
                            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(context.getString(R.string.confirm_deletion));
                            builder.setPositiveButton(context.getString(R.string.delete), new DeleteItemsListener(adapter, toDelete));
                            builder.setNegativeButton(context.getString(R.string.cancel), null);
                            builder.create().show();

                            actionMode.finish();
                        } else if (menuItem.getItemId() == R.id.sessionsCabEdit) {
                            final SessionsAdapter adapter = (SessionsAdapter) owner;
                            // Edit is shown only for a single selection, so the listener gets a
                            // one-item list when the click comes from the menu.
                            Function2 listener = adapter.onItemActionListener;
                            if (listener != null) {
                                listener.invoke(ItemAction.EDIT, adapter.selectedSessions);
                            }

                            actionMode.finish();
                        } else if (menuItem.getItemId() == R.id.sessionsCabShare) {
                            final SessionsAdapter adapter = (SessionsAdapter) owner;
                            final ArrayList selected = adapter.selectedSessions;
                            // Nothing is written or shared for an empty selection; the mode still
                            // ends.
                            if (!selected.isEmpty()) {
                                String rawName = ((Session) selected.get(0)).name + ".xml";
                                // Characters backslash, slash, colon, star, question mark, quote,
                                // angle brackets and bar become underscores. Example: a session
                                // named Legs/Arms is written as Legs_Arms.xml.
                                Pattern nativePattern = Pattern.compile("[\\\\/:*?\"<>|]");
                                Intrinsics.checkNotNullExpressionValue(nativePattern, "compile(pattern)");
                                Intrinsics.checkNotNullParameter(rawName, "input");
                                String fileName = nativePattern.matcher(rawName).replaceAll("_");
                                Intrinsics.checkNotNullExpressionValue(fileName, "nativePattern.matcher(in…).replaceAll(replacement)");
                                final Context context = adapter.context;
                                // With several sessions the name comes from the ct_sessions_xml
                                // string with the count, and the first session's name is dropped.
                                if (selected.size() > 1) {
                                    fileName = context.getString(R.string.ct_sessions_xml, Integer.valueOf(selected.size()));
                                    Intrinsics.checkNotNullExpressionValue(fileName, "context.getString(R.stri…_xml, selectedItems.size)");
                                }

                                // The file lives in the app's cache directory; FileOutputStream
                                // replaces any earlier file of the same name.
                                File sessionsFile = new File(context.getCacheDir(), fileName);
                                try {
                                    if (!selected.isEmpty()) {
                                        // try-with-resources closes the stream even when
                                        // writeSessions throws; that failure reaches the catch
                                        // below.
                                        try (FileOutputStream stream = new FileOutputStream(sessionsFile)) {
                                            SessionsHelper.writeSessions(stream, selected);
                                        }
                                        Intrinsics.checkNotNullExpressionValue(sessionsFile.getPath(), "file.path");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A file that could not be written is not shared.
                                    Toast.makeText(context, R.string.no_sessions_saved, Toast.LENGTH_SHORT).show();
                                    actionMode.finish();
                                    return true;
                                }

                                // FileProvider turns the cache file into a content URI under the
                                // authority named by the file_provider string; the receiving app
                                // reads it through the read-permission flag added below.
                                final Uri fileUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider), sessionsFile);
                                // The type goes with the stream: setting it after the data would clear the data.
                                Intent shareIntent = new ShareCompat.IntentBuilder(context).setType("text/xml").setStream(fileUri).getIntent();
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Intrinsics.checkNotNullExpressionValue(shareIntent, "IntentBuilder(context)\n …RANT_READ_URI_PERMISSION)");
                                // The chooser opens only when some app can handle the intent;
                                // otherwise nothing is shown and the mode just ends.
                                if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
                                    context.startActivity(Intent.createChooser(shareIntent, context.getText(R.string.share_session)));
                                }
                            }

                            actionMode.finish();
                        } else {
                            actionMode.finish();
                            return false;
                        }
                    }

                    return true;
                }
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        // The checked Exception from the move-down branch reaches the caller unchanged, though
        // onActionItemClicked declares none.
        try {
            return handleOnActionItemClicked(actionMode, item);
        } catch (Throwable thrown) {
            // rethrow never returns; the throw in front of it only lets the compiler accept this
            // branch.
            throw rethrow(thrown);
        }
    }

    /**
     * Runs after each finish call above and whenever the mode is dismissed.
     */
    private void handleOnDestroyActionMode(ActionMode mode) {
        switch (this.listKind) {
            case 0: {
                SegmentsAdapter t = (SegmentsAdapter) owner;
                t.selectionMode = false;

                // Once selectionMode is false, the same rows as on creation are redrawn. The
                // selection is cleared only afterwards, because the second loop reads it.
                for (final Segment segment : (ArrayList<Segment>) t.segments) {
                    if (segment instanceof SegmentGroup) {
                        t.notifyItemChanged(t.segments.indexOf(segment));
                    }
                }

                for (final Segment segment : (ArrayList<Segment>) t.selectedSegments) {
                    if (segment instanceof Countdown) {
                        t.notifyItemChanged(t.segments.indexOf(segment));
                    }
                }

                t.selectedSegments.clear();
                break;
            }
            default: {
                SessionsAdapter t = (SessionsAdapter) owner;
                // Rows of selected sessions are redrawn before the flag and selection are cleared,
                // each found by its index in items.
                final ArrayList allItems = t.selectedSessions;
                final ArrayList sessionsList = (ArrayList) t.items;

                for (final Session session : (ArrayList<Session>) allItems) {
                    t.notifyItemChanged(sessionsList.indexOf(session));
                }

                t.selectionMode = false;
                t.selectedSessions.clear();
                break;
            }
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        handleOnDestroyActionMode(actionMode);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown as it is;
        // callers infer T as an unchecked type and need no throws clause.
        throw (T) thrown;
    }
}
