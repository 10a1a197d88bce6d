// Stand-in for the novel reader SDK (novel.sdk), which no registry serves: a book handed to the
// reader screens (the stand-in has no books, so it carries nothing).
package novel.sdk.core.model;

import java.io.Serializable;

public class BookInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
