/*
 * Fills a ShakeReport from the attachments and form components a user entered, then sends it.
 * populate first adds the tracked touch event to the report's activity history. It then turns text
 * and picker components into custom fields, picks the first image and the first video attachment
 * as screenshot and video, and adds the remaining attachments as local files and the selected
 * picker items' tags as tags. Finally it hands the report to ReportManager with no send listener.
 * A null attachments or components list adds no entries for its part.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ActivityHistory;
import com.syvinor.shake.internal.domain.models.Attachment;
import com.syvinor.shake.internal.domain.models.CustomField;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.domain.models.TouchEvent;
import com.syvinor.shake.report.ShakeFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ReportPopulator {

    private final TouchTracker touchTracker;
    private final ReportManager reportManager;

    public ReportPopulator(TouchTracker touchTracker, ReportManager reportManager) {
        Objects.requireNonNull(touchTracker, "touchTracker");
        Objects.requireNonNull(reportManager, "reportManager");
        this.touchTracker = touchTracker;
        this.reportManager = reportManager;
    }

    // applies the default arguments selected by the mask
    public static void populateWithDefaults(ReportPopulator populator, ShakeReport report, List attachments, List components, int defaultsMask, Object marker) {
        // Bit 2 swaps the attachments for an empty list and bit 4 swaps the components for null.
        // For example, mask 6 sends a report with no files, custom fields or tags, though its
        // touch event is still added.
        populator.populate(report, (defaultsMask & 2) != 0 ? new ArrayList() : attachments, (defaultsMask & 4) != 0 ? null : components);
    }

    public final void populate(ShakeReport shakeReport, List<Attachment> attachments, List<? extends MenuItem2> components) {
        Objects.requireNonNull(shakeReport, "shakeReport");

        attachTouchEvent(shakeReport);

        shakeReport.setCustomFields(buildCustomFields(components));
        shakeReport.setLocalScreenshot(findImage(attachments));
        shakeReport.setLocalVideo(findVideo(attachments));
        // Local files and tags are added to the report's existing lists rather than set.
        shakeReport.getLocalFiles().addAll(buildLocalFiles(attachments));
        shakeReport.getTags().addAll(collectTags(components));

        // No result callback is passed, so this method cannot tell whether sending succeeded.
        reportManager.sendReport(shakeReport, null);
    }

    private void attachTouchEvent(ShakeReport report) {
        // Crash reports take the touch event recorded for the crash, and other reports take the
        // one recorded for the report; either is skipped when the tracker has none or the report
        // has no activity history.
        if (report.isCrashReport()) {
            TouchEvent touchEvent = touchTracker.getCrashTouchEvent();
            if (touchEvent != null) {
                ActivityHistory history = report.getActivityHistory();
                if (history != null) {
                    history.addTouchEvent(touchEvent);
                }
            }
        } else {
            TouchEvent touchEvent = touchTracker.getReportTouchEvent();
            if (touchEvent != null) {
                ActivityHistory history = report.getActivityHistory();
                if (history != null) {
                    history.addTouchEvent(touchEvent);
                }
            }
        }
    }

    private List<CustomField> buildCustomFields(List<? extends MenuItem2> components) {
        List<CustomField> fields = new ArrayList<>();
        if (components == null) return fields;

        for (MenuItem2 component : components) {
            List<CustomField> additions;
            String type = component.getTag();
            // Only "picker", "text_input", "title" and "email" components yield a field, and every
            // other tag adds nothing. A component with a matching tag but the wrong class still
            // adds a field whose tag, label and value are all null.
            switch (type) {
                case "picker" -> {
                    CustomField field = buildFieldFromPicker(component instanceof AttachmentsUiState ? (AttachmentsUiState) component : null);
                    additions = Collections.singletonList(field);
                }
                case "text_input", "title", "email" ->
                        additions = Collections.singletonList(buildFieldFromTextComponent(component instanceof ActivityHistoryRow ? (ActivityHistoryRow) component : null));
                default -> additions = Collections.emptyList();
            }
            fields.addAll(additions);
        }

        return fields;
    }

    private CustomField buildFieldFromPicker(AttachmentsUiState component) {
        if (component == null) return new CustomField(null, null, null);

        List<AttachmentItem2> pickerItems = component.getItems();
        String label = component.getLabel();
        if (pickerItems == null) return new CustomField(component.getTag(), label, null);

        // The selected index must lie within the item list, or get throws
        // IndexOutOfBoundsException; a null item at that index gives a null value.
        AttachmentItem2 item = pickerItems.get(component.getSelectedIndex());
        String value = item != null ? item.getValue() : null;
        return new CustomField(component.getTag(), label, value);
    }

    private CustomField buildFieldFromTextComponent(ActivityHistoryRow component) {
        if (component == null) return new CustomField(null, null, null);

        String label = component.getLabel();
        String value = component.getValue();
        return new CustomField(component.getTag(), label, value);
    }

    private List<ShakeFile> buildLocalFiles(List<Attachment> attachments) {
        List<ShakeFile> files = new ArrayList<>();
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                // An attachment whose file matches the chosen screenshot or video is skipped, so
                // those two are not repeated among the local files, while a second image with
                // another path stays. When no image or no video exists, the comparison is against
                // null, so an attachment with a null editing file is skipped too. For example,
                // a.png (image), b.mp4 (video) and c.txt leave only c.txt.
                if (Objects.equals(attachment.getEditingFile(), findImage(attachments))) continue;
                if (Objects.equals(attachment.getEditingFile(), findVideo(attachments))) continue;
                files.add(new ShakeFile(attachment.getFileName(), attachment.getEditingFile()));
            }
        }
        return files;
    }

    private List<String> collectTags(List<? extends MenuItem2> components) {
        List<String> tags = new ArrayList<>();

        if (components == null) return tags;

        for (MenuItem2 component : components) {
            // Only picker components give tags, and the tag comes from the selected item's tag
            // rather than its value as in buildCustomFields; null tags are dropped.
            if (!"picker".equals(component.getTag())) continue;

            AttachmentsUiState picker = component instanceof AttachmentsUiState ? (AttachmentsUiState) component : null;
            String value = null;
            if (picker != null) {
                List<AttachmentItem2> pickerItems = picker.getItems();
                if (pickerItems != null) {
                    AttachmentItem2 item = pickerItems.get(picker.getSelectedIndex());
                    value = item != null ? item.getTag() : null;
                }
            }
            if (value != null) {
                tags.add(value);
            }
        }

        return tags;
    }

    private String findImage(List<Attachment> attachments) {
        if (attachments == null) return null;
        // Returns the editing file of the first image in list order, or null when there is none;
        // findVideo works the same way for videos.
        for (Attachment attachment : attachments) if (attachment.isImage()) return attachment.getEditingFile();
        return null;
    }

    private String findVideo(List<Attachment> attachments) {
        if (attachments == null) return null;
        for (Attachment attachment : attachments) if (attachment.isVideo()) return attachment.getEditingFile();
        return null;
    }
}
