/*
 * Stand-in back end (see BackendServer, PostsHandler): the posts of the Gemba walks collection.
 */
package backend;

public class GembaPostsHandler extends PostsHandler {
    public GembaPostsHandler(Backend backend) {
        super(backend, "gemba");
    }
}
