/*
 * Serializable holder that pairs a location with the weather reported for it, using two nested
 * serializable classes. Every field is a String or a nested object assigned only through plain
 * setters, so any of them may be null until set. Nothing here parses, converts or checks the
 * values.
 */
package com.dallelin.flowercare.entity.device;

public class CurrentWeatherEntity implements java.io.Serializable {
	
	private LocationEntity location;
	private WeatherEntity weather;
	
	public LocationEntity getLocation() {
		return location;
	}

	public void setLocation(LocationEntity location) {
		this.location = location;
	}

	public WeatherEntity getWeather() {
		return weather;
	}

	public void setWeather(WeatherEntity weather) {
		this.weather = weather;
	}

	/**
	 * Place the weather applies to, held as three independent strings with no check that province,
	 * city and place agree.
	 */
	public static class LocationEntity implements java.io.Serializable {
		private String province;
		private String city;
		private String place;
		
		public String getProvince() {
			return province;
		}
		public void setProvince(String province) {
			this.province = province;
		}
		public String getCity() {
			return city;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public String getPlace() {
			return place;
		}
		public void setPlace(String place) {
			this.place = place;
		}
		
	}
	
	public static class WeatherEntity implements java.io.Serializable {
		private String temperature;
		private String humidity;
		private String desc;
		private String descUrl;
		private String wind;
		
		public String getTemperature() {
			return temperature;
		}
		public void setTemperature(String temperature) {
			this.temperature = temperature;
		}
		public String getHumidity() {
			return humidity;
		}
		public void setHumidity(String humidity) {
			this.humidity = humidity;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		/**
		 * These accessors use the desc_url name while the field is descUrl, so JavaBeans-style
		 * introspection derives the property name desc_url.
		 */
		public String getDesc_url() {
			return descUrl;
		}
		public void setDesc_url(String desc_url) {
			this.descUrl = desc_url;
		}
		public String getWind() {
			return wind;
		}
		public void setWind(String wind) {
			this.wind = wind;
		}
		
		
	}
}
