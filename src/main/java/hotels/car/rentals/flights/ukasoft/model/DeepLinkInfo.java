package hotels.car.rentals.flights.ukasoft.model;

/**
 * What a shared link shows: title, description, call to action, and the picture and video of the
 * shared item.
 */
public class DeepLinkInfo {
    private final String title;
    private final String description;
    private final String callToAction;
    private String imageUrl;
    private String videoUrl;

    public DeepLinkInfo(String title, String description, String callToAction) {
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
