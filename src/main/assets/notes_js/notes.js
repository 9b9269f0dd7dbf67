// Notes support for article pages: marks the selected text so a note can be attached to it.
function highlightSelection(noteId) {
    var range = window.getSelection().getRangeAt(0);
    var mark = document.createElement("mark");
    mark.setAttribute("data-note-id", noteId);
    range.surroundContents(mark);
}
